/*
 * Keeps pages at or right of the current position in place by cancelling their horizontal offset.
 */
package com.tordetix.cheeseschool.CustomView.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
        // Example: width 400 and position 0.5 give a shift of -200, while pages at negative
        // positions get no shift.
        ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
	}

}
