// Stand-in for XRefreshView's IHeaderCallBack (com.andview.refreshview.callback): the states a
// pull-to-refresh header is told about.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
	void onStateNormal();

	void onStateReady();

	void onStateRefreshing();

	void onStateFinish(boolean success);

	void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

	void setRefreshTime(long lastRefreshTime);

	void hide();

	void show();

	int getHeaderHeight();
}
