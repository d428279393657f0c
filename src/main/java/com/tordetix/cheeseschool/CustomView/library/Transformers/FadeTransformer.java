/*
 * Fades pages by their offset from the centre. Between -1 and 1 the alpha is 1 minus the distance,
 * so position -0.25 gives 0.75. Pages further out are held at 0.6.
 */
package com.tordetix.cheeseschool.CustomView.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
		if (position < -1 || position > 1) ViewHelper.setAlpha(view, 0.6f);
		else if (position <= 0 || position <=1) ViewHelper.setAlpha(view, position <= 0 ? 1+position : 1-position);
		else if (position == 0)  ViewHelper.setAlpha(view, 1);
	}
}
