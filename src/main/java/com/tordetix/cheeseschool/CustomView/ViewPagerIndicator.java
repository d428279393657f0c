/*
 * Tab strip linked to a ViewPager. setTabItemTitles builds equally weighted text tabs.
 * setViewPager registers a page listener that stores the scroll position and offset for the
 * underline and recolours the selected tab. Titles need to be set before setViewPager so that
 * highlight finds the tabs. The underline is painted over the children in dispatchDraw.
 */
package com.tordetix.cheeseschool.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab strip over a ViewPager: one text tab per title, an underline that follows the pager's
 * scroll, and a tap on a tab selects its page.
 */
public class ViewPagerIndicator extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#939393");
    private static final int COLOR_SELECTED = Color.parseColor("#000000");
    private final Paint paint = new Paint();
    /**
     * Number of equal slots the width is split into; it is used both as the weight sum and for the
     * underline width.
     */
    private int visibleTabCount = 4;
    private ViewPager viewPager;
    private int position;
    private float offset;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(Color.parseColor("#ff8960"));
    }

    public void setVisibleTabCount(int count) {
        visibleTabCount = count;
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(COLOR_NORMAL);
            final int page = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until setViewPager has stored a pager.
                    if (viewPager != null) viewPager.setCurrentItem(page);
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The weight sum is visibleTabCount, not the title count, so each tab takes
        // 1/visibleTabCount of the width. With 3 titles and the default of 4, the last quarter
        // stays empty. setVisibleTabCount has to be called before this.
        setWeightSum(visibleTabCount);
    }

    public void setViewPager(ViewPager pager, int pos) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int p, float positionOffset, int positionOffsetPixels) {
                position = p;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int p) {
                highlight(p);
            }
        });
        pager.setCurrentItem(pos);
        // Stored directly so the underline is drawn under the starting tab before any
        // onPageScrolled callback arrives.
        position = pos;
        highlight(pos);
    }

    private void highlight(int p) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == p ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float w = getWidth() / (float) visibleTabCount;
        // The underline starts at (position + offset) * w and is inset a quarter tab on each side.
        // With width 400 and 4 tabs, w=100; page 1 halfway to page 2 (offset 0.5) gives left=150,
        // so the bar runs from 175 to 225, 6px tall at the bottom.
        float left = (position + offset) * w;
        canvas.drawRect(left + w / 4, getHeight() - 6, left + w * 3 / 4, getHeight(), paint);
    }
}
