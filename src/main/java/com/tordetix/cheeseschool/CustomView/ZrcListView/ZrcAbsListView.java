package com.tordetix.cheeseschool.CustomView.ZrcListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Base of ZrcListView: item clicks by data index (header rows not counted), and the bottom flag
 * that lets the list scroll by itself inside an outer scroll view.
 */
public abstract class ZrcAbsListView extends ListView {

	private boolean mBottomFlag;
	private float mLastY;

	public ZrcAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final ZrcListView.OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener((AdapterView.OnItemClickListener) null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - getHeaderViewsCount();
				if (index < 0 || index >= getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
					return;
				}
				listener.onItemClick((ZrcListView) ZrcAbsListView.this, view, index, id);
			}
		});
	}

	/**
	 * true: the list keeps the touches for itself (the outer scroll view stops intercepting) until
	 * it is pulled down at its own top, which hands the gesture back to the outer view.
	 */
	public void setBottomFlag(boolean bottomFlag) {
		mBottomFlag = bottomFlag;
	}

	public abstract void startLoadMore();

	public abstract void stopLoadMore();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				if (mBottomFlag && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mBottomFlag && ev.getY() > mLastY && !canScrollVertically(-1) && getParent() != null) {
					mBottomFlag = false;
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				mLastY = ev.getY();
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
