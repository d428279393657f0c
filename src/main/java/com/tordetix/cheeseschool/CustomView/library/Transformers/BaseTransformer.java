package com.tordetix.cheeseschool.CustomView.library.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer whose subclasses set the page's look for its position (0 = current page,
 * -1 / 1 = one page to the left / right).
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	@Override
	public void transformPage(View view, float position) {
		onTransform(view, position);
	}
}
