// Stand-in for XRefreshView's IFooterCallBack (com.andview.refreshview.callback): the states a
// load-more footer is told about.
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

public interface IFooterCallBack {
	void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

	void onReleaseToLoadMore();

	void onStateReady();

	void onStateRefreshing();

	void onStateFinish(boolean hideFooter);

	void onStateComplete();

	void show(boolean show);

	boolean isShowing();

	int getFooterHeight();
}
