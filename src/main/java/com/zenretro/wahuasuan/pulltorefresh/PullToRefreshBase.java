/*
 * Stacks a header, the scrollable child and a footer in a vertical LinearLayout, and turns
 * vertical drags at the child's edges into pull-down refresh and pull-up load gestures.
 * onInterceptTouchEvent decides when a drag begins and in which direction. onTouchEvent feeds
 * finger travel to pull, which scrolls the whole container and updates the loading layout's state.
 * release then either starts work or springs back. The header and footer states double as busy
 * flags, and startRefreshing and startLoading each refuse to start while either one is REFRESHING.
 */
package com.zenretro.wahuasuan.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zenretro.wahuasuan.pulltorefresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的视图、底部竖直排列。
 * 头部在上边界之外，下拉时整体向下滚动露出；底部在下边界之外，上拉时向上滚动露出，
 * 加载中、没有更多数据、网络异常时固定显示在列表下面。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Each call follows a state change to REFRESHING, and no new refresh or load starts until the
	 * matching complete method runs.
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与布局移动距离之比 */
	private static final float FRICTION = 2.0f;
	/**
	 * Duration in milliseconds of the animated scrolls made by scrollToY.
	 */
	private static final int SCROLL_DURATION = 150;

	private T mRefreshableView;
	private HeaderLoadingLayout mHeaderLayout;
	private FooterLoadingLayout mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	/** 第二页起有过数据：只有这时才显示“没有更多数据了” */
	private boolean mTwoHasData = false;
	/** 拖动方向：1 下拉，-1 上拉，0 没有拖动 */
	private int mDragging = 0;
	/**
	 * Finger Y at ACTION_DOWN, moved to the point where a drag is recognised so pull distance
	 * starts from zero there.
	 */
	private float mLastY;
	/**
	 * Minimum finger travel in pixels before a move can start a pull, so taps and small jitters
	 * still reach the child.
	 */
	private int mTouchSlop;
	/**
	 * Current scroll animation, kept so a new scroll or a new drag can cancel it first.
	 */
	private ValueAnimator mScrollAnimator;
	/**
	 * Bound to the constructing thread's looper, so delayed refreshes run on that thread.
	 */
	private Handler mHandler = new Handler();

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		mFooterLayout = new FooterLoadingLayout(context);
		// Called during this constructor before any subclass field initialisers run, so overrides
		// may rely only on the context.
		mRefreshableView = createRefreshableView(context);
		LayoutParams header = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderLayout.getContentSize());
		// The header is exactly as tall as its content and is pushed fully above the top edge, so
		// scrolling to minus that height reveals it.
		header.topMargin = -mHeaderLayout.getContentSize();
		addView(mHeaderLayout, header);
		// Height 0 with weight 1 lets the child take all space left by the header and footer.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterLayout.getContentSize()));
		// The footer starts hidden below the bottom edge, see showFooter.
		showFooter(false);
		// 网络异常时点击底部重试
		mFooterLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clicks retry only after a network error, and the footer ignores them in other
				// states.
				if (mFooterLayout.getState() == State.NET_ERROR_DATA) {
					startLoading();
				}
			}
		});
	}

	/** 创建可刷新的视图 */
	protected abstract T createRefreshableView(Context context);

	/** 是否已到顶部，可以下拉刷新 */
	protected abstract boolean isReadyForPullDown();

	/** 是否已到底部，可以上拉加载 */
	protected abstract boolean isReadyForPullUp();

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 滚动到底部时自动加载 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** 第二页起有数据 */
	public void twoHasData(boolean hasData) {
		mTwoHasData = hasData;
	}

	public boolean isPullRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING;
	}

	public boolean isPullLoading() {
		return mFooterLayout.getState() == State.REFRESHING;
	}

	/**
	 * 代码触发下拉刷新：显示正在刷新的头部并通知监听
	 * 
	 * @param smooth
	 *            头部是否平滑出现
	 * @param delayMillis
	 *            延迟毫秒
	 */
	public void doPullRefreshing(final boolean smooth, long delayMillis) {
		// Runs after delayMillis on the handler's thread, and startRefreshing drops the request if
		// a refresh or load is already running.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startRefreshing(smooth);
			}
		}, delayMillis);
	}

	/** 下拉刷新结束：头部收起，翻页从头开始 */
	public void onPullDownRefreshComplete() {
		// Only a running refresh collapses the header, but mTwoHasData is cleared either way
		// because paging restarts from the first page.
		if (isPullRefreshing()) {
			mHeaderLayout.setState(State.RESET);
			scrollToY(0, true);
		}
		mTwoHasData = false;
	}

	/**
	 * 上拉加载结束
	 * 
	 * @param hasMoreData
	 *            是否还有下一页
	 * @param netError
	 *            网络异常（底部显示，点击重试）
	 */
	public void onPullUpRefreshComplete(boolean hasMoreData, boolean netError) {
		if (netError) {
			mFooterLayout.setState(State.NET_ERROR_DATA);
		} else if (!hasMoreData) {
			mFooterLayout.setState(State.NO_MORE_DATA);
		} else {
			mFooterLayout.setState(State.RESET);
		}
		// Example: after a refresh, a first page with hasMoreData false leaves mTwoHasData false,
		// so the footer stays hidden, while the same call after twoHasData(true) shows it.
		showFooter(netError || (!hasMoreData && mTwoHasData));
	}

	private void startRefreshing(boolean smooth) {
		// Either header or footer in REFRESHING blocks a new refresh.
		if (isPullRefreshing() || isPullLoading()) {
			return;
		}
		mHeaderLayout.setState(State.REFRESHING);
		// With pull refresh disabled, the header state still becomes REFRESHING and the listener
		// is still called, but the header stays out of view.
		if (mPullRefreshEnabled) {
			scrollToY(-mHeaderLayout.getContentSize(), smooth);
		}
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		if (isPullRefreshing() || isPullLoading()) {
			return;
		}
		mFooterLayout.setState(State.REFRESHING);
		// A zero bottom margin puts the footer under the list while loading.
		showFooter(true);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/** 滚动到底部：允许滚动加载时加载下一页（网络异常时只点击重试） */
	protected void onScrollToEnd() {
		State state = mFooterLayout.getState();
		// A failed load is retried only by clicking the footer, and repeated calls while loading
		// are dropped by startLoading.
		if (mScrollLoadEnabled && state != State.NO_MORE_DATA && state != State.NET_ERROR_DATA
				&& isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mDragging = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			// Direction is decided once per gesture, only after travel passes the slop and while
			// nothing is refreshing or loading.
			if (mDragging == 0 && Math.abs(dy) > mTouchSlop && !isPullRefreshing() && !isPullLoading()) {
				// Downward travel at the top starts a pull-down, and upward travel at the bottom
				// starts a pull-up unless the footer already shows no more data.
				if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
					mDragging = 1;
				} else if (dy < 0 && mPullLoadEnabled && mFooterLayout.getState() != State.NO_MORE_DATA
						&& isReadyForPullUp()) {
					mDragging = -1;
				}
				if (mDragging != 0) {
					// 从这里开始拉
					mLastY = ev.getY();
					// Stops a still-running scroll animation so it does not fight the finger.
					if (mScrollAnimator != null) {
						mScrollAnimator.cancel();
					}
				}
			}
			break;
		}
		// Returning true takes the rest of the gesture from the child, so onTouchEvent receives
		// it.
		return mDragging != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragging == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Travel is halved by FRICTION and made positive in the pull direction: 100 px down in
			// a pull-down gives (int)(100/2)*1 = 50, and 80 px up in a pull-up gives
			// (int)(-80/2)*-1 = 40.
			int distance = (int) ((ev.getY() - mLastY) / FRICTION) * mDragging;
			// Moving back past the start point gives a negative distance, which is clamped to 0 so
			// the layout never scrolls the wrong way.
			pull(mDragging > 0 ? mHeaderLayout : mFooterLayout, Math.max(distance, 0));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// release reads mDragging, so it must run before the reset below.
			release();
			mDragging = 0;
			break;
		}
		return true;
	}

	/** 拉出 distance 像素：超过内容高度即可释放 */
	private void pull(LoadingLayout layout, int distance) {
		int size = layout.getContentSize();
		// A negative scrollY moves the content down to show the header, and a positive one moves
		// it up toward the footer.
		scrollTo(0, -distance * mDragging);
		// Example: content size 60 and distance 45 give progress 0.75 and PULL_TO_REFRESH, and a
		// distance of 60 or more gives RELEASE_TO_REFRESH.
		layout.onPull(distance / (float) size);
		layout.setState(distance >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	private void release() {
		if (mDragging > 0) {
			if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
				startRefreshing(true);
			} else {
				mHeaderLayout.setState(State.RESET);
				scrollToY(0, true);
			}
		} else {
			// A pull-up snaps back at once, and a started load shows the footer through its margin
			// instead of by scrolling.
			scrollToY(0, false);
			if (mFooterLayout.getState() == State.RELEASE_TO_REFRESH) {
				startLoading();
			} else {
				mFooterLayout.setState(State.RESET);
				showFooter(false);
			}
		}
	}

	private void showFooter(boolean show) {
		LayoutParams params = (LayoutParams) mFooterLayout.getLayoutParams();
		// A negative bottom margin equal to the footer height hides it below the bottom edge, and
		// 0 shows it.
		params.bottomMargin = show ? 0 : -mFooterLayout.getContentSize();
		mFooterLayout.setLayoutParams(params);
	}

	private void scrollToY(int y, boolean smooth) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		// Jumps directly when no animation is wanted or the view is already at the target.
		if (!smooth || getScrollY() == y) {
			scrollTo(0, y);
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	/** 列表在顶部：没有内容，或第一项完整可见 */
	protected static boolean isFirstItemShown(AbsListView view) {
		// An empty list counts as at the top, so pull-down refresh works with no items.
		if (view.getCount() == 0 || view.getChildCount() == 0) {
			return true;
		}
		// The list is at the top only when position 0 is shown and its top is not cut by the top
		// padding.
		return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
	}

	/** 列表在底部：最后一项完整可见 */
	protected static boolean isLastItemShown(AbsListView view) {
		int count = view.getCount();
		// An empty list never counts as at the bottom, so pull-up and scroll loading need at least
		// one item.
		if (count == 0 || view.getChildCount() == 0) {
			return false;
		}
		View last = view.getChildAt(view.getChildCount() - 1);
		// The last adapter position must be on screen, and its bottom must end at or above the
		// inner bottom edge.
		return view.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
