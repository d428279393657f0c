/*
 * Callbacks that receive the affected slider view when the previous or next animation starts and
 * ends.
 */
package com.tordetix.cheeseschool.CustomView.library.animation;

import com.tordetix.cheeseschool.CustomView.library.slider.BaseSliderView;

public interface OnAnimationListener {

    public void onPreAnimationStart(BaseSliderView baseSliderView);

    public void onPreAnimationEnd(BaseSliderView baseSliderView);

    public void onNextAnimationStart(BaseSliderView baseSliderView);

    public void onNextAnimationEnd(BaseSliderView baseSliderView);

}
