/*
 * Callback that reports a picked rating by passing the MyRatingBar itself.
 */
package com.tordetix.cheeseschool.Interface;

import com.tordetix.cheeseschool.CustomView.MyRatingBar;

public interface RatingListener {
    void onRatePicked(MyRatingBar bar);
}
