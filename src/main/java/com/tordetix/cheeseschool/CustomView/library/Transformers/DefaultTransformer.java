/*
 * Page transformer whose onTransform does nothing, so this class changes no page property.
 */
package com.tordetix.cheeseschool.CustomView.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class DefaultTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
	}

}
