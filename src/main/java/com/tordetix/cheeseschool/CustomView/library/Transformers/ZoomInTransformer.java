/*
 * Scales pages about their centre by their distance from the current position and hides pages
 * beyond one page away.
 */
package com.tordetix.cheeseschool.CustomView.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ZoomInTransformer extends BaseTransformer {
	
	@Override
	protected void onTransform(View view, float position) {
		// Position -0.3 gives scale 0.7, and position 0.25 gives 0.75, so a page shrinks as it
		// moves away from the centre.
		final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
	    ViewHelper.setScaleX(view, scale);
	    ViewHelper.setScaleY(view, scale);
	    ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
	    ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
	    // Alpha is 0 outside -1 to 1 and 2 minus the scale inside that range.
	    ViewHelper.setAlpha(view, position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
	}

}
