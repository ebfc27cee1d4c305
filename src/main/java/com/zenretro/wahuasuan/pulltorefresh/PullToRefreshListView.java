/*
 * Uses a ListView as the refreshable child, answers the top and bottom checks with the shared list
 * helpers, and listens to the list's scrolling so that reaching the end starts scroll loading.
 */
package com.zenretro.wahuasuan.pulltorefresh;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、上拉（或滚动到底部）加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemShown(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemShown(getRefreshableView());
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This fires once the last row is visible: first 20, 5 visible and 25 in total gives 25 >=
		// 25. An empty adapter never fires it.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			onScrollToEnd();
		}
	}
}
