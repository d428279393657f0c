/*
 * A list with a pull area (header EdgeView) and a load-more area (footer EdgeView) whose heights
 * it sets and whose drawing it hands to a Headable and a Footable. onTouchEvent turns a downward
 * drag at the top into a pull. Releasing the pull past the header's height calls refresh(), which
 * reports STATE_LOADING and calls the refresh listener; the caller ends it with setRefreshSuccess.
 * While startLoadMore is on, showing the last position starts a load, and each load must be ended
 * with setLoadMoreSuccess before another can start. A load-more does not start while a refresh
 * runs.
 */
package com.tordetix.cheeseschool.CustomView.ZrcListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tordetix.cheeseschool.CustomView.ZrcListView.util.Footable;
import com.tordetix.cheeseschool.CustomView.ZrcListView.util.Headable;

/**
 * List with pull-to-refresh (drawn by a Headable above the first row) and load-more (drawn by a
 * Footable under the last row, started when the end of the list is shown).
 */
public class ZrcListView extends ZrcAbsListView {

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	public interface OnStartListener {
		void onStart();
	}

	private Headable mHeadable;
	private Footable mFootable;
	private OnStartListener mOnRefreshStartListener;
	private OnStartListener mOnLoadMoreStartListener;
	private EdgeView mHeadView;
	private EdgeView mFootView;
	/**
	 * True from refresh() until setRefreshSuccess(); while it is set, new pulls and load-more are
	 * blocked.
	 */
	private boolean mRefreshing;
	private boolean mLoadMoreOn;
	/**
	 * True from tryLoadMore until setLoadMoreSuccess or stopLoadMore; while it is set, no further
	 * load starts.
	 */
	private boolean mLoadingMore;
	/**
	 * True while the current gesture is dragging the header.
	 */
	private boolean mPulling;
	/**
	 * Y of the down event, moved to where the pull began so the header height is counted from
	 * there.
	 */
	private float mDownY;

	/**
	 * Collapses the header and reports STATE_REST, but only when no refresh or pull is running, so
	 * a delayed run cannot hide a header the user is pulling.
	 */
	private final Runnable mRestHeader = new Runnable() {
		@Override
		public void run() {
			if (!mRefreshing && !mPulling) {
				mHeadView.setEdgeHeight(0);
				if (mHeadable != null) {
					mHeadable.stateChange(Headable.STATE_REST, null);
				}
			}
		}
	};

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = new EdgeView(getContext(), true);
		mFootView = new EdgeView(getContext(), false);
		// Added as non-selectable header and footer rows, which is why ZrcAbsListView subtracts
		// header and footer counts from click positions.
		addHeaderView(mHeadView, null, false);
		addFooterView(mFootView, null, false);
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				// Runs on every scroll; tryLoadMore does the real checks. For example, first=10
				// with visible=5 and total=15 means the end is in view.
				if (first + visibleCount >= totalCount) {
					tryLoadMore();
				}
			}
		});
	}

	public void setHeadable(Headable headable) {
		mHeadable = headable;
		if (headable == null) {
			mHeadView.setEdgeHeight(0);
		}
		mHeadView.invalidate();
	}

	public void setFootable(Footable footable) {
		mFootable = footable;
		// The footer only gets height while load-more is on and a footable exists.
		mFootView.setEdgeHeight(mLoadMoreOn && footable != null ? footable.getHeight() : 0);
		mFootView.invalidate();
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		mOnRefreshStartListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		mOnLoadMoreStartListener = listener;
	}

	/** Shows the header as loading and asks the refresh listener for page 1. */
	public void refresh() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		// Cancels a rest still pending from an earlier success, so it cannot collapse the header
		// during this refresh.
		removeCallbacks(mRestHeader);
		if (mHeadable != null) {
			mHeadable.stateChange(Headable.STATE_LOADING, null);
			mHeadView.setEdgeHeight(mHeadable.getHeight());
		}
		if (mOnRefreshStartListener != null) {
			mOnRefreshStartListener.onStart();
		}
	}

	public void setRefreshSuccess() {
		if (!mRefreshing) {
			return;
		}
		mRefreshing = false;
		if (mHeadable != null) {
			mHeadable.stateChange(Headable.STATE_SUCCESS, null);
			mHeadView.invalidate();
			// A first visible position above 0 means the header row is scrolled out of view, so
			// the result is reported the Headable's other way.
			if (getFirstVisiblePosition() > 0) {
				mHeadable.toastResultInOtherWay(getContext(), Headable.STATE_SUCCESS);
			}
		}
		// The success state stays on screen for 600 ms before the header collapses.
		postDelayed(mRestHeader, 600);
	}

	/** Turns load-more on: the footer shows and reaching the end asks the load-more listener. */
	@Override
	public void startLoadMore() {
		mLoadMoreOn = true;
		mFootView.setEdgeHeight(mFootable != null ? mFootable.getHeight() : 0);
	}

	/** Turns load-more off and hides the footer. */
	@Override
	public void stopLoadMore() {
		mLoadMoreOn = false;
		mLoadingMore = false;
		mFootView.setEdgeHeight(0);
	}

	/** Ends the current load; the next time the end is shown the next page is asked for. */
	public void setLoadMoreSuccess() {
		mLoadingMore = false;
		mFootView.invalidate();
	}

	private void tryLoadMore() {
		// Counts data rows only. With one header and one footer, getCount() 12 gives 10 rows, and
		// an empty list never loads more.
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (!mLoadMoreOn || mLoadingMore || mRefreshing || rows <= 0
				|| getLastVisiblePosition() < getCount() - 1) {
			return;
		}
		mLoadingMore = true;
		mFootView.invalidate();
		// Posted so the listener never runs inside a layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				// Checked again when the posted run executes, because stopLoadMore may have
				// cleared the flag in the meantime.
				if (mLoadingMore && mOnLoadMoreStartListener != null) {
					mOnLoadMoreStartListener.onStart();
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return super.onTouchEvent(ev);
		}
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = y;
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A pull starts on a downward move when the list cannot scroll further up. Once
				// mPulling is set it continues even if the finger moves back up.
				if (mHeadable != null && !mRefreshing && (mPulling || (y > mDownY && !canScrollVertically(-1)))) {
					if (!mPulling) {
						mPulling = true;
						// Resetting mDownY makes the header height count from where the pull
						// started, not from the original touch down.
						mDownY = y;
						removeCallbacks(mRestHeader);
						// Sends a CANCEL to ListView's own handling so it drops its scroll or
						// press tracking for this gesture.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					// The header height is half the finger distance. A 240px drag gives 120px,
					// which is STATE_RELEASE with a 100px header, while 80px is still STATE_PULL.
					// Moving above the start gives 0.
					int height = Math.max(0, (int) ((y - mDownY) / 2));
					mHeadView.setEdgeHeight(height);
					mHeadable.stateChange(height >= mHeadable.getHeight() ? Headable.STATE_RELEASE : Headable.STATE_PULL, null);
					return true;
				}
				if (y < mDownY) {
					// An upward drag can reach the end before a scroll callback arrives, so the
					// check is also made here.
					tryLoadMore();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					// Only an UP in the RELEASE state starts a refresh; a CANCEL or a short pull
					// collapses the header at once.
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && mHeadable != null
							&& mHeadable.getState() == Headable.STATE_RELEASE) {
						refresh();
					} else {
						// Runs directly rather than posted; mPulling is already false, so the
						// header collapses unless a refresh is running.
						mRestHeader.run();
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** The pull area above the first row (head) or the load-more area under the last row. */
	private class EdgeView extends View {
		private final boolean mHead;
		private int mEdgeHeight;

		EdgeView(Context context, boolean head) {
			super(context);
			mHead = head;
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		}

		void setEdgeHeight(int height) {
			if (height != mEdgeHeight) {
				mEdgeHeight = height;
				requestLayout();
			}
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The height is whatever setEdgeHeight last gave, and the width fills the list.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mEdgeHeight);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mEdgeHeight == 0) {
				return;
			}
			boolean more;
			if (mHead) {
				if (mHeadable == null) {
					return;
				}
				// Progress is the percentage of the full header height, capped at 100. Math.max(1,
				// …) avoids dividing by zero when getHeight() is 0. For example, 30 of 120px gives
				// 25.
				int full = Math.max(1, mHeadable.getHeight());
				// Redrawing continues only while the Headable asks for it and a refresh is
				// running.
				more = mHeadable.draw(canvas, Math.min(100, mEdgeHeight * 100 / full), mEdgeHeight, getHeight(), full)
						&& mRefreshing;
			} else {
				if (mFootable == null) {
					return;
				}
				// The footer receives 1 while a load runs and 0 otherwise.
				more = mFootable.draw(canvas, mLoadingMore ? 1 : 0, mEdgeHeight, getHeight(), mFootable.getHeight())
						&& mLoadingMore;
			}
			if (more) {
				// Redraws every 40 ms, about 25 frames a second, while the animation runs.
				postInvalidateDelayed(40);
			}
		}
	}
}
