// Stand-in for RollViewPager's ColorPointHintView (com.jude.rollviewpager.hintview): a row of round
// points, the current page's in the focus colour and the others in the normal colour.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jude.rollviewpager.HintView;

/**
 * Shows one 8dp oval per page, half a dot apart on each side, and paints only the current index in
 * the focus colour.
 */
public class ColorPointHintView extends LinearLayout implements HintView {
	private final int focusColor, normalColor;

	public ColorPointHintView(Context context, int focusColor, int normalColor) {
		super(context);
		this.focusColor = focusColor;
		this.normalColor = normalColor;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void initView(int length) {
		removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < length; i++) {
			LayoutParams lp = new LayoutParams(size, size);
			lp.leftMargin = lp.rightMargin = size / 2;
			addView(new View(getContext()), lp);
		}
		setCurrent(0);
	}

	@Override
	public void setCurrent(int current) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? focusColor : normalColor);
			getChildAt(i).setBackground(dot);
		}
	}
}
