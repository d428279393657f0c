package com.tordetix.cheeseschool.CustomView.library.slider;

import android.os.Bundle;
import android.view.View;

/**
 * One slide of SimpleSliderLayout: its view and the click listener, which gets this slide when
 * the view is tapped. No caller reads a slide's bundle or title back, so they are not kept.
 */
public abstract class BaseSliderView {

    private OnSliderClickListener mOnSliderClickListener;

    public BaseSliderView bundle(Bundle bundle) {
        return this;
    }

    public void setPageTitle(String title) {
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    /** Makes a tap on the view report this slide to the click listener. */
    protected void bindClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }

    public abstract View getView();
}
