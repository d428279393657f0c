/*
 * Footer for XRefreshView's load-more, implementing IFooterCallBack. The library calls its state
 * methods, and each one clears the arrow's animation, starts that state's animation if it has one
 * and sets the status text. initView builds three rotations once: a half turn up, a half turn on
 * to a full circle, and an endless spin while loading. show collapses the footer to zero height
 * instead of removing it, and isShowing reports the last value set.
 */
package com.tordetix.cheeseschool.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.tordetix.cheeseschool.R;

public class MyXrefreshFootView extends LinearLayout implements IFooterCallBack {

    private ImageView foot_iv;
    private TextView foot_tv;

    /**
     * Milliseconds for each half turn, and for each full turn of the loading spin.
     */
    private final int ROTATE_ANIM_DURATION = 360;
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;
    private Animation mRotateRefreingAnim;

    private ViewGroup mContentView;
    /**
     * Starts true, matching a footer that has not been collapsed.
     */
    private boolean showing = true;

    public MyXrefreshFootView(Context context) {
        super(context);
        initView(context);
    }

    public MyXrefreshFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        // With this as root the layout is attached, and the returned view is this footer itself.
        // show therefore resizes the whole footer, and its LinearLayout params cast needs the
        // footer's parent to be a LinearLayout.
        mContentView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.xrefresh_footview, this);
        foot_iv = (ImageView) findViewById(R.id.foot_iv);
        foot_tv = (TextView) findViewById(R.id.foot_tv);

        mRotateUpAnim = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        // Fill-after holds the arrow at 180 degrees after the up turn, so the following 180-to-360
        // turn continues without a jump.
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
        mRotateRefreingAnim = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateRefreingAnim.setStartOffset(0L);
        mRotateRefreingAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateRefreingAnim.setRepeatCount(Animation.INFINITE);
        mRotateRefreingAnim.setRepeatMode(Animation.RESTART);

    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {
        foot_tv.setText("点击刷新功能待优化");
    }

    @Override
    public void onReleaseToLoadMore() {
        foot_iv.clearAnimation();
        foot_iv.startAnimation(mRotateUpAnim);
        foot_tv.setText("下拉加载更多");
    }

    @Override
    public void onStateReady() {
        foot_iv.clearAnimation();
        foot_iv.startAnimation(mRotateDownAnim);
        foot_tv.setText("松开加载数据");
    }

    @Override
    public void onStateRefreshing() {
        foot_iv.clearAnimation();
        foot_iv.startAnimation(mRotateRefreingAnim);
        foot_tv.setText("加载中...");
    }

    @Override
    public void onStateFinish(boolean hidefooter) {
        foot_iv.clearAnimation();
        // hidefooter true is shown as finished and false as failed.
        if (hidefooter) {
            foot_tv.setText("加载完成");
        } else {
            foot_tv.setText("加载失败");
        }
    }

    @Override
    public void onStateComplete() {
        foot_iv.clearAnimation();
        foot_tv.setText("加载完成");
    }

    @Override
    public void show(boolean show) {
        // Acts only on a change. Height 0 hides the footer and wrap content brings it back.
        if (show != showing) {
            showing = show;
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            lp.height = show ? LayoutParams.WRAP_CONTENT : 0;
            mContentView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public int getFooterHeight() {
        // The measured height, so it is 0 before the first measure pass.
        return getMeasuredHeight();
    }
}
