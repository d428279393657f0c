/*
 * Draws a page indicator as a bar under a ViewPager. setViewPager registers the view as the
 * pager's page-change listener. Scroll callbacks store the raw page and offset, then redraw.
 * onDraw splits the padded width into segments() parts and fills one part, shifted by the scroll
 * offset. Each callback is also passed on to the one listener set through addOnPageChangeListener.
 */
package com.tordetix.cheeseschool.CustomView.library.indicator.ViewpagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.tordetix.cheeseschool.CustomView.library.SimpleSliderLayout;
import com.tordetix.cheeseschool.CustomView.library.indicator.PageIndicator;

/**
 * A bar split into one segment per slide; the current slide's segment is filled and follows the
 * pager's scroll. When isTwo is set, the pager holds every slide twice and mCount is the real
 * count, so page p is shown as segment p % mCount.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

    /**
     * Only read by segments(), and only while isTwo is set.
     */
    public boolean isTwo;
    public int mCount;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * The raw pager position, which can exceed the segment count. It is reduced modulo the count
     * only when drawing.
     */
    private int mCurrentPage;
    /**
     * The fraction of the way from mCurrentPage toward the next page, as reported by
     * onPageScrolled.
     */
    private float mPositionOffset;
    /**
     * Starts at 0, which is ViewPager.SCROLL_STATE_IDLE, so selections before any drag are applied
     * at once.
     */
    private int mScrollState;

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xffff9800);
    }

    /**
     * Picks the segment count in this order: mCount when isTwo is set and mCount is positive, then
     * the loop adapter's real count, then the plain adapter count. It returns 0 when no pager or
     * adapter is set, which makes onDraw draw nothing.
     */
    private int segments() {
        if (isTwo && mCount > 0) {
            return mCount;
        }
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter instanceof SimpleSliderLayout.LoopAdapter) {
            return ((SimpleSliderLayout.LoopAdapter) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = segments();
        if (count == 0) {
            return;
        }
        float start = getPaddingLeft();
        float end = getWidth() - getPaddingRight();
        // Example: a width of 300 px with 3 segments gives 100 px each. Page 4 at offset 0.5 gives
        // 4 % 3 = 1, so the bar starts at start + 150.
        float width = (end - start) / count;
        float left = start + width * ((mCurrentPage % count) + mPositionOffset);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Page 2 of 3 at offset 0.5 starts at start + 250 and would reach start + 350. This rect
        // is clipped at end, and the next one draws the 50 px overflow from start.
        canvas.drawRect(left, top, Math.min(left + width, end), bottom, mPaint);
        if (left + width > end) {
            // Moving from the last segment back to the first.
            canvas.drawRect(start, top, start + left + width - end, bottom, mPaint);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Detaching from the previous pager stops it from moving this bar.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // view must be non-null because it is dereferenced here.
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        mPositionOffset = 0;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager first. The bar jumps straight to item rather than waiting for the
        // pager's callbacks.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        mPositionOffset = 0;
        invalidate();
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept, so a second call replaces the first.
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mCurrentPage = mViewPager.getCurrentItem();
        }
        mPositionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a drag or settle, onPageScrolled already tracks position and offset. Setting the
        // offset to 0 here would snap the bar before the scroll ends.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
