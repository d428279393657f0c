// Stand-in for the XRefreshView library (com.andview.refreshview.XRefreshView): a vertical layout whose
// first child is the content. The custom header sits above the content and the custom footer below
// it, both out of sight; a pull down with the content at its top shows the header and, let go past
// the header's height, refreshes (onRefresh); a pull up with the content at its end loads more
// (onLoadMore) at once with auto load-more, or when let go past the footer's height without it.
package com.andview.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;

public class XRefreshView extends LinearLayout {
	public interface XRefreshViewListener {
		void onRefresh();

		void onLoadMore(boolean isSilence);

		void onRelease(float direction);

		void onHeaderMove(double headerMovePercent, int offsetY);
	}

	private static final float DRAG_RATE = 0.5f;
	private static final int RESET_DELAY = 300;
	private static final int NONE = 0, HEADER = 1, FOOTER = 2;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private View header, footer;
	private IHeaderCallBack headerCallBack;
	private IFooterCallBack footerCallBack;
	private XRefreshViewListener listener;
	private boolean pullRefreshEnable = true, pullLoadEnable, autoLoadMore = true;
	private boolean refreshing, loading, ready;
	private long lastRefreshTime;
	/** Shown part of the header (> 0) or of the footer (< 0). */
	private int pull;
	private int mode = NONE;
	private float downY, lastY;

	public XRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setXRefreshViewListener(XRefreshViewListener l) {
		listener = l;
	}

	public void setCustomHeaderView(View v) {
		if (header != null) removeView(header);
		header = v;
		// A header view that does not implement IHeaderCallBack is accepted here and simply gets
		// no state callbacks, unlike XRefreshView, which throws a RuntimeException for such a
		// header.
		headerCallBack = v instanceof IHeaderCallBack ? (IHeaderCallBack) v : null;
		addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (headerCallBack != null) {
			headerCallBack.onStateNormal();
			if (!pullRefreshEnable) headerCallBack.hide();
		}
	}

	public void setCustomFooterView(View v) {
		if (footer != null) removeView(footer);
		footer = v;
		// A footer view that does not implement IFooterCallBack is accepted here and simply gets
		// no state callbacks, unlike XRefreshView, which throws a RuntimeException for such a
		// footer.
		footerCallBack = v instanceof IFooterCallBack ? (IFooterCallBack) v : null;
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (footerCallBack != null) {
			footerCallBack.onReleaseToLoadMore();
			footerCallBack.show(pullLoadEnable);
			if (!autoLoadMore) footerCallBack.callWhenNotAutoLoadMore(this);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (headerCallBack == null) return;
		if (enable) headerCallBack.show();
		else headerCallBack.hide();
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (footerCallBack == null) return;
		if (!enable) footerCallBack.onStateComplete();
		else if (!loading) footerCallBack.onReleaseToLoadMore();
		footerCallBack.show(enable);
	}

	public void setAutoLoadMore(boolean auto) {
		autoLoadMore = auto;
		if (!auto && footerCallBack != null) footerCallBack.callWhenNotAutoLoadMore(this);
	}

	/** Refreshes once, right after the current main-looper message (so the listener can be set). */
	public void setAutoRefresh(boolean auto) {
		if (auto) handler.post(new Runnable() {
			public void run() {
				startRefresh();
			}
		});
	}

	public void startRefresh() {
		if (refreshing || loading) return;
		refreshing = true;
		setPull(headerHeight());
		if (headerCallBack != null) headerCallBack.onStateRefreshing();
		if (listener != null) listener.onRefresh();
	}

	public void stopRefresh(boolean success) {
		if (!refreshing) return;
		refreshing = false;
		if (success) lastRefreshTime = System.currentTimeMillis();
		if (headerCallBack != null) headerCallBack.onStateFinish(success);
		handler.postDelayed(new Runnable() {
			public void run() {
				if (refreshing || mode == HEADER) return;
				setPull(0);
				if (headerCallBack == null) return;
				headerCallBack.onStateNormal();
				if (lastRefreshTime > 0) headerCallBack.setRefreshTime(lastRefreshTime);
			}
		}, RESET_DELAY);
	}

	public void startLoadMore() {
		if (loading || refreshing || !pullLoadEnable) return;
		loading = true;
		setPull(-footerHeight());
		if (footerCallBack != null) footerCallBack.onStateRefreshing();
		if (listener != null) listener.onLoadMore(false);
	}

	public void stopLoadMore(boolean success) {
		if (!loading) return;
		loading = false;
		if (footerCallBack != null) footerCallBack.onStateFinish(success);
		setPull(0);
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!loading && pullLoadEnable && footerCallBack != null) footerCallBack.onReleaseToLoadMore();
			}
		}, RESET_DELAY);
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c != header && c != footer) return c;
		}
		return null;
	}

	private int headerHeight() {
		return header == null ? 0 : header.getMeasuredHeight();
	}

	private int footerHeight() {
		return footer == null ? 0 : footer.getMeasuredHeight();
	}

	/** Distance past which a let-go pull refreshes or loads; 60dp when the view is not measured. */
	private int threshold(int height) {
		return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
	}

	private void setPull(int p) {
		pull = p;
		scrollTo(0, -p);
	}

	private boolean canScroll(int direction) {
		View c = content();
		return c != null && c.canScrollVertically(direction);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				if (mode == NONE && !refreshing && !loading) {
					float dy = y - downY;
					if (dy > touchSlop && pullRefreshEnable && header != null && !canScroll(-1)) {
						mode = HEADER;
					} else if (dy < -touchSlop && pullLoadEnable && footer != null && !canScroll(1)) {
						if (autoLoadMore) startLoadMore();
						else mode = FOOTER;
					}
					if (mode != NONE) {
						lastY = y;
						ready = false;
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
						return true;
					}
				}
				if (mode != NONE) {
					drag((y - lastY) * DRAG_RATE);
					lastY = y;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mode != NONE) {
					release();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void drag(float delta) {
		if (mode == HEADER) {
			setPull(Math.max(0, Math.round(pull + delta)));
			int th = threshold(headerHeight());
			boolean past = pull >= th;
			if (headerCallBack != null) {
				if (past != ready) {
					if (past) headerCallBack.onStateReady();
					else headerCallBack.onStateNormal();
				}
				headerCallBack.onHeaderMove(pull / (double) th, pull, (int) delta);
			}
			ready = past;
			if (listener != null) listener.onHeaderMove(pull / (double) th, pull);
		} else {
			setPull(Math.min(0, Math.round(pull + delta)));
			boolean past = -pull >= threshold(footerHeight());
			if (footerCallBack != null && past != ready) {
				if (past) footerCallBack.onStateReady();
				else footerCallBack.onReleaseToLoadMore();
			}
			ready = past;
		}
	}

	private void release() {
		int m = mode;
		mode = NONE;
		if (listener != null) listener.onRelease(pull);
		if (m == HEADER && ready) {
			startRefresh();
		} else if (m == FOOTER && ready) {
			startLoadMore();
		} else {
			setPull(0);
			if (m == HEADER && headerCallBack != null) headerCallBack.onStateNormal();
			if (m == FOOTER && footerCallBack != null) footerCallBack.onReleaseToLoadMore();
		}
		ready = false;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int lh = c.getLayoutParams().height;
			if (c == header || c == footer) {
				c.measure(w, lh >= 0 ? MeasureSpec.makeMeasureSpec(lh, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			} else if (lh == LayoutParams.MATCH_PARENT) {
				c.measure(w, MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
			}
		}
	}

	/** The header above the top edge, then the content and the footer stacked from the top. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft(), y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE) continue;
			int ch = c.getMeasuredHeight();
			if (c == header) {
				c.layout(left, getPaddingTop() - ch, left + c.getMeasuredWidth(), getPaddingTop());
			} else {
				c.layout(left, y, left + c.getMeasuredWidth(), y + ch);
				y += ch;
			}
		}
		if (refreshing) setPull(headerHeight());
		else if (loading) setPull(-footerHeight());
	}
}
