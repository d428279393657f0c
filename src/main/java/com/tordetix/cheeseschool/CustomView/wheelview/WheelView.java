/*
 * Draws a vertical picker that renders adapter-made item views straight onto its canvas. Three
 * pieces of state are shared: currentItem, the pixel offset scrollingOffset, and the cached
 * itemHeight. onMeasure and onDraw both depend on itemHeight. Touch moves go through doScroll,
 * which turns whole item heights of offset into changes of currentItem via setCurrentItem. Lifting
 * the finger calls finishScroll, which snaps to the nearest item and tells the listeners that
 * scrolling finished.
 */
package com.tordetix.cheeseschool.CustomView.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tordetix.cheeseschool.CustomView.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示当前项及上下各 visibleItems/2 项，手指上下拖动换项，松手后对齐到最近的一项。
 */
public class WheelView extends View {

    /**
     * In dp. It is used when no item view exists or the view measures to 0 height.
     */
    private static final int DEF_ITEM_HEIGHT = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;
    private boolean isScrolling = false;
    /**
     * The pixel shift of all drawn rows from their rest position; positive means the content moved
     * down. doScroll keeps it below one item height.
     */
    private int scrollingOffset = 0;
    /**
     * A cached row height, where 0 means measure again on the next getItemHeight call.
     */
    private int itemHeight = 0;
    private float lastY;
    /**
     * Never attached to the window. It only serves as the parent argument passed to the adapter.
     */
    private final FrameLayout itemParent;
    private final Paint linePaint = new Paint();

    /**
     * Receives onScrollingStarted on the first move of a drag and onScrollingFinished on finger up
     * or cancel.
     */
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemParent = new FrameLayout(context);
        linePaint.setColor(Color.parseColor("#ff8960"));
        linePaint.setStrokeWidth(2);
    }

    /** 换了数据后当前项仍须落在范围内；调用方每次换数据都传入新的 adapter */
    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        int count = getCount();
        if (currentItem >= count) {
            // Example: if currentItem is 10 and the new adapter has 5 items, currentItem becomes
            // 4. An empty adapter gives 0.
            currentItem = Math.max(0, count - 1);
        }
        // Clearing the cache makes the next measure use the new adapter's item view.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indices are dropped unless the wheel is cyclic, where they wrap. With 12
        // items, -1 becomes 11 and 13 becomes 1. No scrolling listener is called.
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Changes the measured height. onDraw draws visibleItems / 2 + 1 rows on each side of the
        // current row.
        visibleItems = count;
        requestLayout();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice.
        scrollingListeners.add(listener);
    }

    /** 第 index 项的视图（循环时取模；超出范围为空项） */
    private View getItemView(int index) {
        int count = getCount();
        if (count == 0) {
            return null;
        }
        if (isCyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return viewAdapter.getEmptyItem(null, itemParent);
        }
        // The null convertView means a new view is created on every call, including on every draw.
        return viewAdapter.getItem(index, null, itemParent);
    }

    private int getItemHeight() {
        if (itemHeight == 0) {
            // Measures the current item with no size limit. Example: with density 2 and a 0
            // result, the fallback height is 80 px.
            View v = getItemView(currentItem);
            if (v != null) {
                v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = v.getMeasuredHeight();
            }
            if (itemHeight <= 0) {
                itemHeight = (int) (DEF_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 80 px rows, 5 visible items and no padding ask for 400 px. resolveSize then
        // fits this into the parent's spec.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getCount() == 0) {
            return;
        }
        int h = getItemHeight();
        int width = getWidth();
        int center = getHeight() / 2;
        // Draws one extra row beyond each edge so rows sliding in during a drag are already
        // painted. With 5 visible items, rows -3 to 3 give 7 draws.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            View v = getItemView(currentItem + i);
            if (v == null) {
                continue;
            }
            v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            v.layout(0, 0, width, h);
            canvas.save();
            // Row i is centred when i is 0 and the offset is 0. Each further row is h lower, and
            // all rows follow scrollingOffset.
            canvas.translate(0, center - h / 2 + i * h + scrollingOffset);
            v.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, center - h / 2, width, center - h / 2, linePaint);
        canvas.drawLine(0, center + h / 2, width, center + h / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means a disabled or empty wheel does not take the gesture.
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrolling) {
                    isScrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                doScroll((int) (event.getY() - lastY));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishScroll();
                break;
        }
        // Returning true keeps MOVE and UP events coming to this view.
        return true;
    }

    /** 手指下移 delta 像素：内容跟着下移，每满一项当前项减一 */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int h = getItemHeight();
        // Integer division truncates toward zero, so only whole rows change currentItem and the
        // remainder stays as offset. Example: h = 80, currentItem 5 and an offset of 170 give
        // count 2, pos 3 and a leftover offset of 10. An offset of -170 gives count -2 and pos 7.
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        if (isCyclic) {
            pos = ((pos % getCount()) + getCount()) % getCount();
        } else if (pos < 0) {
            // Clamps to the ends without looping. From currentItem 1 with an offset of 170, pos
            // would be -1. Instead count becomes 1 and pos becomes 0, leaving a 90 px offset that
            // the check below sets to 0.
            count = currentItem;
            pos = 0;
        } else if (pos >= getCount()) {
            count = currentItem - getCount() + 1;
            pos = getCount() - 1;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - count * h;
        // 不循环时两端不再移动
        if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0)
                || (currentItem == getCount() - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    /** 松手：超过半项就再走一项，然后对齐并通知滚动结束 */
    private void finishScroll() {
        int h = getItemHeight();
        // Example: h = 80 and an offset of 50 is over 40, so doScroll(30) brings it to 80 and
        // moves up one item. An offset of -50 moves down one item. Offsets of 40 or less just
        // spring back.
        if (Math.abs(scrollingOffset) > h / 2) {
            doScroll(scrollingOffset > 0 ? h - scrollingOffset : -h - scrollingOffset);
        }
        scrollingOffset = 0;
        invalidate();
        // A tap without any MOVE never started scrolling, so it reports nothing.
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
