// Stand-in for RollViewPager's RollPagerView (com.jude.rollviewpager): a ViewPager that moves to the
// next page every play delay (from the last page back to the first) while it is on screen and not
// touched, with a hint view at the bottom centre that follows the current page.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class RollPagerView extends FrameLayout {
	private final ViewPager pager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PagerAdapter adapter;
	private HintView hintView;
	private int delay = 3000;
	private boolean attached, touching;
	private final Runnable roll = new Runnable() {
		public void run() {
			int n = count();
			if (n > 1) {
				int next = (pager.getCurrentItem() + 1) % n;
				pager.setCurrentItem(next, next != 0);
			}
			schedule();
		}
	};
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	public RollPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (hintView != null) hintView.setCurrent(position);
			}
		});
	}

	public void setPlayDelay(int delay) {
		this.delay = delay;
		schedule();
	}

	/** Sets how long the pager takes to move to another page. */
	public void setAnimationDurtion(final int duration) {
		try {
			Field f = ViewPager.class.getDeclaredField("mScroller");
			f.setAccessible(true);
			f.set(pager, new Scroller(getContext(), new DecelerateInterpolator()) {
				@Override
				public void startScroll(int x, int y, int dx, int dy, int d) {
					super.startScroll(x, y, dx, dy, duration);
				}
			});
		} catch (Exception e) {
			// the pager keeps its own duration
		}
	}

	public void setAdapter(PagerAdapter a) {
		if (adapter != null) adapter.unregisterDataSetObserver(observer);
		adapter = a;
		pager.setAdapter(a);
		if (a != null) a.registerDataSetObserver(observer);
		refresh();
	}

	public void setHintView(HintView h) {
		if (hintView instanceof View) removeView((View) hintView);
		hintView = h;
		if (h instanceof View) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
			addView((View) h, lp);
		}
		refresh();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private void refresh() {
		if (hintView != null) {
			hintView.initView(count());
			hintView.setCurrent(pager.getCurrentItem());
		}
		schedule();
	}

	private void schedule() {
		handler.removeCallbacks(roll);
		if (attached && !touching && delay > 0 && count() > 1) handler.postDelayed(roll, delay);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = action == MotionEvent.ACTION_DOWN;
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		handler.removeCallbacks(roll);
		super.onDetachedFromWindow();
	}
}
