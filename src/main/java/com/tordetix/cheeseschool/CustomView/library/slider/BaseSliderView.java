package com.tordetix.cheeseschool.CustomView.library.slider;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * One slide of SimpleSliderLayout: its view, a placeholder image, a title, a bundle and the
 * click listener, which gets this slide when the view is tapped.
 */
public abstract class BaseSliderView {

	protected Context mContext;
	private Bundle mBundle;
	private int mEmptyPlaceHolderRes;
	private String mPageTitle;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView empty(int resId) {
		mEmptyPlaceHolderRes = resId;
		return this;
	}

	public int getEmpty() {
		return mEmptyPlaceHolderRes;
	}

	public BaseSliderView bundle(Bundle bundle) {
		mBundle = bundle;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public void setPageTitle(String title) {
		mPageTitle = title;
	}

	public String getPageTitle() {
		return mPageTitle;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
		return this;
	}

	/** Makes a tap on the view report this slide to the click listener. */
	protected void bindClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
	}

	public abstract View getView();
}
