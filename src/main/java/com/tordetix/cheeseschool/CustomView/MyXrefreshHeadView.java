/*
 * A pull-to-refresh header that shows an arrow image and a status text, driven by the refresh view
 * through the IHeaderCallBack callbacks. initView inflates the layout and builds three rotations
 * once. Each state callback then clears the arrow's current animation before starting the one for
 * that state: up for normal, back down for ready, and an endless spin for refreshing. The finish
 * callback changes only the text. setRefreshTime turns the time since the last refresh into a
 * relative-time string.
 */
package com.tordetix.cheeseschool.CustomView;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.utils.Utils;
import com.tordetix.cheeseschool.R;

import java.util.Calendar;

public class MyXrefreshHeadView extends LinearLayout implements IHeaderCallBack{
    /**
     * Duration in milliseconds shared by all three rotations; for the refreshing animation it is
     * the time of one full turn.
     */
    private final int ROTATE_ANIM_DURATION = 360;

    // 向上旋转，下拉刷新
    private Animation mRotateUpAnim;
    // 向下旋转，松开刷新
    private Animation mRotateDownAnim;
    // 进度正在刷新，循环刷新
    private Animation mRotateRefreingAnim;
    private ViewGroup inflate;
    private ImageView head_iv;
    private TextView head_tv;

    public MyXrefreshHeadView(Context context) {
        super(context);
        initView(context);
    }

    public MyXrefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        // With this view passed as root, the layout's children are attached directly to this
        // LinearLayout, which is why the findViewById calls below find them on this view.
        inflate = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xrefresh_headview, this);
        head_iv = (ImageView) findViewById(R.id.head_iv);
        head_tv = (TextView) findViewById(R.id.head_tv);

        // 箭头向上
        mRotateUpAnim = new RotateAnimation(0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Pivot at half the image's own width and height, so the arrow turns about its center;
        // fillAfter keeps it at 180 degrees after the animation ends instead of snapping back.
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        // 箭头向下
        mRotateDownAnim = new RotateAnimation(180.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Starts at 180, where the up rotation left the arrow, and ends at 360, which looks the
        // same as the arrow's resting angle.
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
        // loading
        // 一直转圈圈
        mRotateRefreingAnim = new RotateAnimation(0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Stops at 359 rather than 360, so the last frame of each pass and the first frame of the
        // next are not the same angle while RESTART repeats it without end.
        mRotateRefreingAnim.setStartOffset(0);
        mRotateRefreingAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateRefreingAnim.setRepeatCount(Animation.INFINITE);
        mRotateRefreingAnim.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onStateNormal() {
        // Clearing first stops whatever is running, for example the endless refreshing spin,
        // before the new rotation starts.
        head_iv.clearAnimation();
        head_iv.startAnimation(mRotateUpAnim);
        head_tv.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        head_iv.clearAnimation();
        head_iv.startAnimation(mRotateDownAnim);
        head_tv.setText("松开刷新数据");
    }

    @Override
    public void onStateRefreshing() {
        head_iv.clearAnimation();
        head_iv.startAnimation(mRotateRefreingAnim);
        head_tv.setText("加载中...");
    }

    @Override
    public void onStateFinish(boolean success) {
        // The arrow's animation is left as it is, and the text is the same whatever success is.
        head_tv.setText("加载完成");
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {

    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {

        Calendar mCalendar = Calendar.getInstance();
        long refreshTime = mCalendar.getTimeInMillis();
        // Whole minutes, truncated: 150000 ms gives 2. A lastRefreshTime later than now gives a
        // negative count, which falls into the just-now branch.
        int minutes = (int) ((refreshTime - lastRefreshTime) / 1000 / 60);
        String refreshTimeText = null;
        Resources resources = getContext().getResources();
        if (minutes < 1) {
            refreshTimeText = resources.getString(R.string.xrefreshview_refresh_justnow);
        } else if (minutes < 60) {
            refreshTimeText = Utils.format(
                    resources.getString(R.string.xrefreshview_refresh_minutes_ago), minutes);
        } else if (minutes < 60 * 24) {
            // For example, 150 minutes gives 150 / 60 = 2 hours; in the next branch, 3000 minutes
            // gives 3000 / 60 / 24 = 2 days.
            refreshTimeText = resources.getString(R.string.xrefreshview_refresh_hours_ago);
            refreshTimeText = Utils.format(refreshTimeText, minutes / 60);
        } else {
            refreshTimeText = resources.getString(R.string.xrefreshview_refresh_days_ago);
            refreshTimeText = Utils.format(refreshTimeText, minutes / 60 / 24);
        }


    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public int getHeaderHeight() {
        // Measured height, so it is 0 until this view has gone through a measure pass.
        return getMeasuredHeight();
    }
}
