/*
 * Stacks a hidden header text, a HeaderGridView and a hidden footer text vertically. It turns
 * touches and scrolling into two requests to a listener: refresh the first page, or load the next
 * one. A drag is claimed in onInterceptTouchEvent once it passes the touch slop at the top or at
 * the end of the grid, and is then tracked in onTouchEvent. state blocks new requests until the
 * caller reports back through onRefreshComplete, which also sets hasMoreData from the page size.
 */
package com.zenretro.wahuasuan.pull;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉或滚动到底加载下一页的 HeaderGridView。
 * 一页少于 setPageSize 条时没有更多数据，不再加载下一页，直到下次刷新。
 */
public class PullToRefreshGridView extends LinearLayout implements OnScrollListener {

	public interface OnRefreshListener {
		/** 下拉刷新：加载第一页 */
		void onPullDownToRefresh(PullToRefreshGridView refreshView);

		/** 加载下一页 */
		void onPullUpToRefresh(PullToRefreshGridView refreshView);
	}

	/**
	 * Only one request runs at a time; in any state other than NONE, new pulls and scroll loads
	 * are ignored.
	 */
	private static final int NONE = 0, REFRESHING = 1, LOADING = 2;

	private final HeaderGridView gridView;
	private final TextView headerText;
	private final TextView footerText;
	/**
	 * The header follows half the drag, so a pull down must travel twice this distance, while a
	 * pull up needs only this distance.
	 */
	private final int pullDistance;
	private final int touchSlop;

	private OnRefreshListener refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;
	private boolean auto = false;
	private int pageSize = 10;
	private boolean hasMoreData = true;
	private int state = NONE;
	private String lastUpdatedLabel = "";

	private float downY;
	// 1 while pulling down at the top, -1 while pulling up at the end.
	private int pulling = 0;

	public PullToRefreshGridView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		pullDistance = dip(60);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerText = newTip(context);
		gridView = new HeaderGridView(context);
		gridView.setOnScrollListener(this);
		footerText = newTip(context);
		// A height of zero hides the header until a pull or a refresh sets its height.
		addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footerText.setVisibility(GONE);
	}

	private TextView newTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		int padding = dip(8);
		tip.setPadding(0, padding, 0, padding);
		tip.setTextColor(0xFF666666);
		return tip;
	}

	private int dip(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}

	public HeaderGridView getRefreshableView() {
		return gridView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	/** 滚动到底时加载下一页 */
	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	/** true：最后一项一出现就加载下一页；false：滚动停在底部时才加载 */
	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setLastUpdatedLabel(String label) {
		lastUpdatedLabel = label;
	}

	/**
	 * 显示刷新状态并在 delayMillis 后开始下拉刷新（smoothScroll 不做动画）
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// The state when the delay ends decides the outcome; if a request is already running,
		// nothing happens.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	/**
	 * 刷新或加载结束：loaded 为这一页的条数，失败为 -1
	 */
	public void onRefreshComplete(int loaded) {
		int was = state;
		state = NONE;
		setHeaderHeight(0);
		if (loaded >= 0) {
			// Example: with pageSize 10, loading 7 items means no more data, while loading 10
			// still allows the next page.
			hasMoreData = loaded >= pageSize;
		} else if (was == REFRESHING) {
			// Nothing was loaded to go on from.
			hasMoreData = false;
		}
		// A refresh never shows the footer; only a page load reports a failure or the end of the
		// data.
		if (was == LOADING && loaded < 0) {
			showFooter("网络不给力，请稍后再试");
		} else if (was == LOADING && !hasMoreData) {
			showFooter("没有更多数据了");
		} else {
			footerText.setVisibility(GONE);
		}
	}

	private void startRefreshing() {
		if (state != NONE) {
			return;
		}
		state = REFRESHING;
		footerText.setVisibility(GONE);
		headerText.setText("正在刷新...\n最后更新：" + lastUpdatedLabel);
		setHeaderHeight(LayoutParams.WRAP_CONTENT);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		// With no more data, neither a pull up nor a scroll reaches the listener until
		// onRefreshComplete reports a full page.
		if (state != NONE || !hasMoreData) {
			return;
		}
		state = LOADING;
		showFooter("正在加载...");
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	private void showFooter(String text) {
		footerText.setText(text);
		footerText.setVisibility(VISIBLE);
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) headerText.getLayoutParams();
		params.height = height;
		headerText.setLayoutParams(params);
	}

	private boolean isReadyForPullDown() {
		// Ready when the first cell is shown and not scrolled above the top padding; an empty grid
		// also counts as ready.
		return gridView.getFirstVisiblePosition() == 0
				&& (gridView.getChildCount() == 0 || gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
	}

	private boolean isReadyForPullUp() {
		// The count comes from the wrapping HeaderAdapter, so it includes header cells; an empty
		// grid is never ready.
		int count = gridView.getAdapter() == null ? 0 : gridView.getAdapter().getCount();
		return count > 0 && gridView.getLastVisiblePosition() == count - 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (state != NONE) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			// Pull down is checked first, and the drag must pass touchSlop before the gesture is
			// taken from the grid.
			if (pullRefreshEnabled && dy > touchSlop && isReadyForPullDown()) {
				pulling = 1;
			} else if (pullLoadEnabled && hasMoreData && -dy > touchSlop && isReadyForPullUp()) {
				pulling = -1;
			}
			break;
		}
		// Once pulling is set, the rest of the gesture goes to onTouchEvent.
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pulling == 0) {
			return false;
		}
		float dy = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling == 1) {
				headerText.setText(dy / 2 >= pullDistance ? "松开立即刷新" : "下拉刷新");
				// Example: a 200-pixel drag shows a 100-pixel header.
				setHeaderHeight((int) Math.max(0, dy / 2));
			}
			// A pull up shows nothing while moving; only the distance at release counts.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int direction = pulling;
			pulling = 0;
			// The header is reset first; startRefreshing sets it back to wrap content when the
			// release is far enough.
			setHeaderHeight(0);
			if (event.getAction() == MotionEvent.ACTION_UP && direction == 1 && dy / 2 >= pullDistance) {
				startRefreshing();
			} else if (event.getAction() == MotionEvent.ACTION_UP && direction == -1 && -dy >= pullDistance) {
				startLoading();
			}
			return true;
		}
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle and fling both count, so loading starts whenever scrolling leaves the finger-drag
		// state with the end in view.
		if (scrollLoadEnabled && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This runs on every scroll step; the state check in startLoading keeps it from asking
		// twice.
		if (auto && scrollLoadEnabled && isReadyForPullUp()) {
			startLoading();
		}
	}
}
