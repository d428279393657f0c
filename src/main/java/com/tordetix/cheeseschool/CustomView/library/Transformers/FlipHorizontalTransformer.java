/*
 * Turns each page about its vertical centre axis by 180 degrees per unit of position.
 */
package com.tordetix.cheeseschool.CustomView.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		final float rotation = 180f * position;
		// A page is hidden once it turns past 90 degrees either way: position 0.6 gives 108
		// degrees, so its alpha is 0.
		ViewHelper.setAlpha(view, rotation > 90f || rotation < -90f ? 0 : 1);
		ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
		ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
		ViewHelper.setRotationY(view, rotation);
	}

}
