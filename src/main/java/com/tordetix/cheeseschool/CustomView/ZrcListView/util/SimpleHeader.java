package com.tordetix.cheeseschool.CustomView.ZrcListView.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Toast;

/**
 * Pull-to-refresh header: a circle that fills while pulling and spins while loading, and the
 * state text beside it.
 */
public class SimpleHeader implements Headable {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private final int mHeight;
	private int mTextColor = 0xff666666;
	private int mCircleColor = 0xff999999;
	private int mState = STATE_REST;
	private int mAngle;

	public SimpleHeader(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mHeight = (int) (50 * mDensity);
		mPaint.setTextSize(14 * mDensity);
		mPaint.setStrokeWidth(2 * mDensity);
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	@Override
	public void stateChange(int state, String msg) {
		mState = state;
	}

	@Override
	public int getState() {
		return mState;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	/**
	 * complete: how far the pull has gone (0–100); dy: visible height; bottom: y of the visible
	 * area's bottom edge; height: the header's full height. Returns true while it spins.
	 */
	@Override
	public boolean draw(Canvas canvas, int complete, int dy, int bottom, int height) {
		String text = textOf(mState);
		if (text == null) {
			return false;
		}
		Rect clip = canvas.getClipBounds();
		float r = 8 * mDensity;
		float textWidth = mPaint.measureText(text);
		float left = clip.centerX() - (2 * r + 8 * mDensity + textWidth) / 2;
		float cy = bottom - Math.min(dy, height) / 2f;
		RectF oval = new RectF(left, cy - r, left + 2 * r, cy + r);
		mPaint.setColor(mCircleColor);
		mPaint.setStyle(Paint.Style.STROKE);
		boolean spin = mState == STATE_LOADING;
		if (spin) {
			mAngle = (mAngle + 30) % 360;
			canvas.drawArc(oval, mAngle, 270, false, mPaint);
		} else {
			int sweep = mState == STATE_PULL ? complete * 360 / 100 : 360;
			canvas.drawArc(oval, -90, sweep, false, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mTextColor);
		canvas.drawText(text, left + 2 * r + 8 * mDensity, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		return spin;
	}

	private static String textOf(int state) {
		switch (state) {
			case STATE_PULL:
				return "下拉刷新";
			case STATE_RELEASE:
				return "松开刷新";
			case STATE_LOADING:
				return "正在刷新...";
			case STATE_SUCCESS:
				return "刷新成功";
			default:
				return null;
		}
	}

	/** Used when the header is out of sight: the result is told by a toast instead. */
	@Override
	public void toastResultInOtherWay(Context context, int state) {
		if (state == STATE_SUCCESS) {
			Toast.makeText(context, textOf(state), Toast.LENGTH_SHORT).show();
		}
	}
}
