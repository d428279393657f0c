// Stand-in for the SlidingLayout library (lib.homhomlib.design.SlidingLayout): a FrameLayout whose last
// child slides with a vertical drag that its scrolling views under the finger cannot take any further,
// and springs back when let go. The sliding offset is the most the content moves: a drag d moves it
// d * offset / (|d| + offset).
package lib.homhomlib.design;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Takes a vertical drag on the last child once it passes the touch slop and no view under the
 * finger scrolls that way, cancels the children's gesture, moves that child by a damped amount,
 * and springs it back to zero over 250 ms on release.
 */
public class SlidingLayout extends FrameLayout {
	public static final int STATE_IDLE = 1;
	public static final int STATE_SLIDING = 2;

	public interface SlidingListener {
		void onSlidingOffset(View view, float offset);

		void onSlidingStateChange(View view, int state);

		void onSlidingChangePointer(View view, int pointerId);
	}

	private final int touchSlop;
	private float slidingOffset = 200;
	private SlidingListener listener;
	private int pointerId;
	private float downY, lastY, dragged;
	private boolean sliding;
	private ValueAnimator back;

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSlidingOffset(float offset) {
		slidingOffset = offset;
	}

	public void setSlidingListener(SlidingListener l) {
		listener = l;
	}

	private View front() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = front();
		if (v == null) return super.dispatchTouchEvent(ev);
		int index = ev.getActionIndex();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (back != null) back.cancel();
				pointerId = ev.getPointerId(0);
				downY = lastY = ev.getY();
				float t = v.getTranslationY();
				// Inverts the damping so a new drag resumes where the view stopped: with offset
				// 200 and translation 100, dragged becomes 100*200/100 = 200, which maps back to
				// 200*200/400 = 100.
				dragged = Math.abs(t) < slidingOffset ? t * slidingOffset / (slidingOffset - Math.abs(t)) : 0;
				sliding = t != 0;
				if (sliding) return true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pointerId = ev.getPointerId(index);
				lastY = ev.getY(index);
				if (listener != null) listener.onSlidingChangePointer(v, pointerId);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (ev.getPointerId(index) == pointerId) {
					int other = index == 0 ? 1 : 0;
					pointerId = ev.getPointerId(other);
					lastY = ev.getY(other);
					if (listener != null) listener.onSlidingChangePointer(v, pointerId);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int i = ev.findPointerIndex(pointerId);
				if (i < 0) break;
				float y = ev.getY(i);
				if (!sliding) {
					float dy = y - downY;
					if (Math.abs(dy) <= touchSlop || canScroll(v, dy > 0 ? -1 : 1, ev.getX(i) - v.getLeft(), y - v.getTop())) break;
					sliding = true;
					lastY = y;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					if (listener != null) listener.onSlidingStateChange(v, STATE_SLIDING);
					return true;
				}
				dragged += y - lastY;
				lastY = y;
				float moved = dragged * slidingOffset / (Math.abs(dragged) + slidingOffset);
				v.setTranslationY(moved);
				if (listener != null) listener.onSlidingOffset(v, moved);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (sliding) {
					sliding = false;
					springBack(v);
					return true;
				}
				break;
		}
		return sliding || super.dispatchTouchEvent(ev);
	}

	private void springBack(final View v) {
		back = ValueAnimator.ofFloat(v.getTranslationY(), 0);
		back.setDuration(250);
		back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				v.setTranslationY((Float) a.getAnimatedValue());
				if (listener != null) listener.onSlidingOffset(v, v.getTranslationY());
			}
		});
		back.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				if (listener != null && v.getTranslationY() == 0) listener.onSlidingStateChange(v, STATE_IDLE);
			}
		});
		back.start();
	}

	/** Whether v, or a view inside it under the point (x, y in v's coordinates), scrolls that way. */
	private static boolean canScroll(View v, int direction, float x, float y) {
		if (v.canScrollVertically(direction)) return true;
		if (!(v instanceof ViewGroup)) return false;
		ViewGroup g = (ViewGroup) v;
		for (int i = g.getChildCount() - 1; i >= 0; i--) {
			View c = g.getChildAt(i);
			float cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
			if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
					&& canScroll(c, direction, cx, cy)) return true;
		}
		return false;
	}
}
