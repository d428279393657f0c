package com.tordetix.cheeseschool.CustomView.library.slider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A slide that is one full-size image. Callers load the picture into getImageView(); the
 * empty() drawable shows until then and stays when the load fails.
 */
public class ImageSliderView extends BaseSliderView {

    private final ImageView mImageView;

    public ImageSliderView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindClick(mImageView);
    }

    public BaseSliderView empty(int resId) {
        mImageView.setImageResource(resId);
        return this;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    @Override
    public View getView() {
        return mImageView;
    }
}
