package com.tordetix.cheeseschool.CustomView.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tordetix.cheeseschool.CustomView.library.indicator.PageIndicator;
import com.tordetix.cheeseschool.CustomView.library.slider.BaseSliderView;
import com.tordetix.cheeseschool.Utils.Mylog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Image carousel: a ViewPager over the added slides that loops (the last slide is followed by
 * the first) and moves on by itself every slider duration while cycling is on. A touch pauses
 * it; auto cycling decides whether it resumes when the finger lifts.
 */
public class SimpleSliderLayout extends FrameLayout {

	private final ViewPager mViewPager;
	private final LoopAdapter mAdapter = new LoopAdapter();
	private PageIndicator mIndicator;
	private boolean mCycling = true;
	private boolean mAutoCycling = true;
	private long mSliderDuration = 4000;

	private final Runnable mNextSlide = new Runnable() {
		@Override
		public void run() {
			if (mAdapter.getCount() > 1) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
			schedule();
		}
	};

	public SimpleSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager.setAdapter(mAdapter);
	}

	public void addSlider(BaseSliderView slider) {
		mAdapter.mSliders.add(slider);
		reset();
	}

	public void removeAllSlider() {
		mAdapter.mSliders.clear();
		reset();
	}

	private void reset() {
		mAdapter.mOwners.clear();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(mAdapter.startPosition(), false);
		if (mIndicator != null) {
			mIndicator.notifyDataSetChanged();
		}
		schedule();
	}

	public void setViewPagerIndicator(PageIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewPager(mViewPager, mViewPager.getCurrentItem());
	}

	/** Starts (true) or stops (false) moving on by itself. */
	public void setCycling(boolean cycling) {
		mCycling = cycling;
		schedule();
	}

	/** Whether cycling resumes after the user has touched the carousel. */
	public void setAutoCycling(boolean autoCycling) {
		mAutoCycling = autoCycling;
	}

	public void setSliderDuration(long duration) {
		mSliderDuration = duration;
		schedule();
	}

	/** How long the move to the next slide takes, in ms. */
	public void setSliderTransformDuration(final int duration) {
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(mViewPager, new Scroller(getContext(), new AccelerateDecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
					super.startScroll(startX, startY, dx, dy, duration);
				}
			});
		} catch (Exception e) {
			Mylog.i("SimpleSliderLayout", "transform duration: " + e);
		}
	}

	private void schedule() {
		removeCallbacks(mNextSlide);
		if (mCycling && mAdapter.getCount() > 1) {
			postDelayed(mNextSlide, mSliderDuration);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(mNextSlide);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mAutoCycling) {
					schedule();
				} else {
					mCycling = false;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mNextSlide);
		super.onDetachedFromWindow();
	}

	/**
	 * Pages repeat the slides over and over (page p shows slide p % n). A slide view is moved to
	 * the page that asked for it last, so at least three slides are needed for looping.
	 */
	public static class LoopAdapter extends PagerAdapter {
		private static final int LOOPS = 1000;
		private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
		private final Map<View, Integer> mOwners = new HashMap<View, Integer>();

		public int getRealCount() {
			return mSliders.size();
		}

		int startPosition() {
			return getCount() > 1 ? mSliders.size() * LOOPS / 2 : 0;
		}

		@Override
		public int getCount() {
			return mSliders.size() > 1 ? mSliders.size() * LOOPS : mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mSliders.get(position % mSliders.size()).getView();
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			mOwners.put(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Integer owner = mOwners.get(object);
			if (owner != null && owner == position) {
				container.removeView((View) object);
				mOwners.remove(object);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
