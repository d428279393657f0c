/*
 * Tilts each page about its bottom centre, so pages swing around a point at their base.
 */
package com.tordetix.cheeseschool.CustomView.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateDownTransformer extends BaseTransformer {

    private static final float ROT_MOD = -15f;
    
	@Override
	protected void onTransform(final View view, final float position) {
	      final float width = view.getWidth();
	      final float height = view.getHeight();
	      // Equals 18.75 degrees per unit of position: position 1 gives 18.75 and position -1
	      // gives -18.75.
	      final float rotation = ROT_MOD * position * -1.25f;

	      ViewHelper.setPivotX(view, width * 0.5f);
	      ViewHelper.setPivotY(view, height);
	      ViewHelper.setRotation(view, rotation);  
	}

}
