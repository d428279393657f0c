/*
 * Callback that receives the slider view that was clicked.
 */
package com.tordetix.cheeseschool.CustomView.library.slider;

public interface OnSliderClickListener {
    public abstract void onSliderClick(BaseSliderView baseSliderView);
}
