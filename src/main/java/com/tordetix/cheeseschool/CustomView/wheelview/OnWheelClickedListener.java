package com.tordetix.cheeseschool.CustomView.wheelview;

/**
 * Implemented by code that reacts to taps on single WheelView items.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
