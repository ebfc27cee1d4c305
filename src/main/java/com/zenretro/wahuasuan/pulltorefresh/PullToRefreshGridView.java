/*
 * Uses a GridView as the refreshable child, answers the top and bottom checks with the shared list
 * helpers, and listens to the grid's scrolling so that reaching the end starts scroll loading.
 */
package com.zenretro.wahuasuan.pulltorefresh;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 下拉刷新、上拉（或滚动到底部）加载的GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements AbsListView.OnScrollListener {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		GridView gridView = new GridView(context);
		gridView.setOnScrollListener(this);
		return gridView;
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
		// This fires when the last item is on screen: first 10, 6 visible and 16 in total gives 16
		// >= 16. An empty adapter never fires it.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			onScrollToEnd();
		}
	}
}
