package com.tordetix.cheeseschool.CustomView.ZrcListView.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Load-more footer: a circle in the middle that spins while the next page loads.
 */
public class SimpleFooter implements Footable {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private final int mHeight;
	private int mCircleColor = 0xff999999;
	private int mAngle;

	public SimpleFooter(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mHeight = (int) (50 * mDensity);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * mDensity);
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	/**
	 * complete: 1 while loading, 0 otherwise; dy: visible height; bottom: y of the area's bottom
	 * edge; totalFootHei: the footer's full height. Returns true while it spins.
	 */
	@Override
	public boolean draw(Canvas canvas, int complete, int dy, int bottom, int totalFootHei) {
		Rect clip = canvas.getClipBounds();
		float r = 8 * mDensity;
		float cy = bottom - Math.min(dy, totalFootHei) / 2f;
		RectF oval = new RectF(clip.centerX() - r, cy - r, clip.centerX() + r, cy + r);
		mPaint.setColor(mCircleColor);
		if (complete != 0) {
			mAngle = (mAngle + 30) % 360;
		}
		canvas.drawArc(oval, mAngle, 270, false, mPaint);
		return complete != 0;
	}
}
