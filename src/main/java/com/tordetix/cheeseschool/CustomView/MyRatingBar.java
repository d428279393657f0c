/*
 * Builds five star ImageViews in a row and keeps the rating as a count of lit stars. setRating
 * clamps the value and repaints every star. setListener switches whether the stars can be tapped,
 * and a tap sets the rating first and then tells the listener.
 */
package com.tordetix.cheeseschool.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordetix.cheeseschool.Interface.RatingListener;
import com.tordetix.cheeseschool.R;

/**
 * Five stars; the rating is the number of lit stars (0 = none picked yet). The stars can be
 * tapped only once a listener is set, otherwise the bar just shows its rating.
 */
public class MyRatingBar extends LinearLayout {

    private static final int STARS = 5;
    private int mRating;
    private RatingListener mListener;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each star is 24dp square, and the side margin is a sixth of that: at density 2 a star is
        // 48px with 8px on each side.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int margin = size / 6;
        for (int i = 0; i < STARS; i++) {
            final int rating = i + 1;
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(star, params);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The rating is set before the listener runs, so getRating() inside the
                        // callback already returns the tapped value.
                        setRating(rating);
                        mListener.onRatePicked(MyRatingBar.this);
                    }
                }
            });
            // Must come after setOnClickListener, which makes a view clickable; the stars stay
            // inert until setListener enables them.
            star.setClickable(false);
        }
        setRating(0);
    }

    public int getRating() {
        return mRating;
    }

    public void setRating(int rating) {
        // Clamped to 0..5: setRating(7) stores 5 and setRating(-1) stores 0.
        mRating = Math.max(0, Math.min(STARS, rating));
        for (int i = 0; i < STARS; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < mRating ? R.drawable.views_star_on : R.drawable.views_star_off);
        }
    }

    public void setListener(RatingListener listener) {
        mListener = listener;
        for (int i = 0; i < STARS; i++) {
            // Clickability follows whether a listener is set, so passing null turns the bar back
            // into a display-only bar.
            getChildAt(i).setClickable(listener != null);
        }
    }
}
