/*
 * On every scroll change, checks whether the bottom of the single child, plus bottom padding, has
 * come into view, and if so calls the bottom listener.
 */
package com.tordetix.cheeseschool.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when its content has been scrolled to the bottom.
 */
public class MyScrollView extends ScrollView {

    private OnGetBottomListener mBottomListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomListener(OnGetBottomListener listener) {
        mBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        // Fires on each vertical change that ends at or past the bottom. For example, t=1200 with
        // height 800 reaches a child bottom of 2000 when there is no padding. Changes that are
        // only horizontal (t == oldt) are skipped.
        if (mBottomListener != null && content != null && t != oldt
                && t + getHeight() >= content.getBottom() + getPaddingBottom()) {
            mBottomListener.onBottom();
        }
    }

    public interface OnGetBottomListener {
        void onBottom();
    }
}
