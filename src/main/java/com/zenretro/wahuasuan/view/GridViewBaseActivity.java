/*
 * Abstract activity that builds a pull-to-refresh grid with an optional header row, leaving
 * request parameters, item binding, clicks and empty states to subclasses. Subclasses configure it
 * through the setters (container id, item layout, page size, loading flags, top view), and
 * setupGridView reads those values once in onCreate and hands them to PullToRefreshGridView.
 * startRefresh updates the time label, shows the refreshing state and posts GridRefreshRunnable,
 * while GridRefreshListener handles pulls and GridItemAdapter renders the rows. A few helpers
 * cover images, dates and opening links.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.pull.HeaderGridView;
import com.zenretro.wahuasuan.pull.PullToRefreshGridView;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public abstract class GridViewBaseActivity extends BaseActivity {

	/**
	 * Taken from pullToRefreshView in setupGridView; null before then.
	 */
	public HeaderGridView gridView;

	PullToRefreshGridView pullToRefreshView;

	private View topView;

	int itemLayout;

	private int containerId;

	String cacheKey;

	/**
	 * Rows shown by the grid; subclasses read them by position in bindItemView and
	 * onGridItemClick.
	 */
	public ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

	/**
	 * 同 items
	 */
	public ArrayList<HashMap<String, Object>> dataList = items;

	/**
	 * 没有图片地址时显示的图片
	 */
	public Bitmap defaultBitmap;

	/**
	 * Handed to PullToRefreshGridView once, in setupGridView.
	 */
	int pageSize = 10;

	int pageIndex = 1;

	/**
	 * Horizontal spacing in pixels, converted from getHorizontalSpacing's dp value.
	 */
	int gridHorizontal = 0;

	/**
	 * Copied from getColumnCount in setupGridView; getHeaderCount also returns it when a top view
	 * is set.
	 */
	int gridColumn = 1;

	/**
	 * scrollLoad, pullLoad and autoLoad are read only in setupGridView, so their setters must be
	 * called before it runs.
	 */
	boolean scrollLoad = true;

	boolean pullLoad = false;

	private boolean autoLoad = false;

	boolean enabledFlag = true;

	private boolean refreshOnCreate = true;

	private boolean pullRefreshEnabled = true;

	/**
	 * Created during construction with this activity; refreshAdapter tells it the data changed.
	 */
	private BaseAdapter baseAdapter = new GridItemAdapter(this);

	/**
	 * Request parameters for one page, built by the subclass from a page index and size.
	 */
	public abstract Map<String, String> buildRequestParams(int index, int size);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The grid is built before any loading starts, because startRefresh uses pullToRefreshView
		// and gridView.
		setupGridView();

		// Without a network the subclass's empty state is shown instead of a first load.
		if (hasNetWork() && refreshOnCreate) {
			startRefresh();
		} else {
			showEmptyState();
		}
	}

	public void onReset() {
	};

	@SuppressWarnings("deprecation")
	private void setupGridView() {

		// Fallback bitmap for items without an image URL.
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
		pullToRefreshView = new PullToRefreshGridView(this);

		gridColumn = getColumnCount();
		gridHorizontal = HelperUtils.dipToPx(mContext, getHorizontalSpacing());

		gridView = pullToRefreshView.getRefreshableView();
		gridView.setNumColumns(gridColumn);
		gridView.setColumns(gridColumn);

		gridView.setHorizontalSpacing(gridHorizontal);
		gridView.setFadingEdgeLength(0);

		// topView must already be set here to appear; a later setTopView does not add it.
		if (topView != null) {
			gridView.addHeaderView(topView, null, false);
		}

		View footerView = LayoutInflater.from(this).inflate(R.layout.grid_footer, null);

		gridView.addHeaderView(footerView, null, false);
		gridView.setAdapter(baseAdapter);

		gridView.setVerticalScrollBarEnabled(false);
		gridView.setSelector(R.color.transparent);

		// Build.VERSION.SDK is the API level as a string; OVER_SCROLL_NEVER exists from
		// GINGERBREAD on.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// The positions passed on include header cells; subclasses subtract getHeaderCount.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				onGridItemClick(adapterView, view, position, id);
			}
		});

		pullToRefreshView.setScrollLoadEnabled(scrollLoad);
		pullToRefreshView.setPullLoadEnabled(pullLoad);
		pullToRefreshView.setAuto(autoLoad);
		pullToRefreshView.setPageSize(pageSize);
		pullToRefreshView.setPullRefreshEnabled(pullRefreshEnabled);

		pullToRefreshView.setOnRefreshListener(new GridRefreshListener(this));

		// containerId must name a RelativeLayout in the subclass's layout, or the cast fails.
		RelativeLayout containerView = (RelativeLayout) findViewById(containerId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		containerView.addView(pullToRefreshView, params);
	}

	private void updateRefreshTime() {
		// The label shows the current time as formatted by ConvertUtils.
		String label = ConvertUtils.formatDateTime(System.currentTimeMillis());
		pullToRefreshView.setLastUpdatedLabel(label);
	}

	// Lets the refresh listener update the time label.
	static void callUpdateRefreshTime(GridViewBaseActivity activity) {
		activity.updateRefreshTime();
	}

	public void bindItemView(int position, View view) {
		bindItemKeepState(position, view, false);
	}

	public void bindItemKeepState(int position, View view, boolean newInstance) {
		bindItemView(position, view);
	}

	public abstract void onGridItemClick(AdapterView<?> adapterView, View view, int position, long id);

	public abstract void onLoadFinished(boolean hasItems);

	public abstract void showEmptyState();

	public int getHeaderCount() {
		// With a top view this returns one row's worth of positions (gridColumn); without one, 0.
		return topView != null ? gridColumn : 0;
	}

	public void refreshAdapter() {
		// Call after changing items so the grid redraws.
		baseAdapter.notifyDataSetChanged();
	}

	public abstract int getColumnCount();

	public abstract int getHorizontalSpacing();

	public void onRefreshStart() {
	};

	/**
	 * Shows the refreshing state with no delay, then posts GridRefreshRunnable to run on the UI
	 * thread after the current message.
	 */
	public void startRefresh() {
		updateRefreshTime();
		pullToRefreshView.doPullRefreshing(true, 0L);
		gridView.post(new GridRefreshRunnable(this));
	}

	public void setTopView(View view) {
		this.topView = view;
	}

	public void setCacheKey(String key) {
		cacheKey = key;
	}

	public void setContainerId(int id) {
		containerId = id;
	}

	public void setAutoLoad(boolean bool) {
		autoLoad = bool;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoad = enabled;
	}

	public void setItemLayout(int layoutId) {
		itemLayout = layoutId;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoad = enabled;
	}

	/**
	 * 重新加载第一页
	 */
	public void refresh() {
		startRefresh();
	}

	public void setImageBitmap(View view, int resid, Bitmap bitmap) {
		((ImageView) view.findViewById(resid)).setImageBitmap(bitmap);
	}

	/**
	 * 格式化时间，time 为秒
	 */
	public String getFormatData(String time, String pattern) {
		// time is seconds as a decimal string, e.g. "60" becomes 60000 ms; non-numeric text throws
		// NumberFormatException.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time) * 1000L));
	}

	/**
	 * 当前用户的头像，没有时为默认头像
	 */
	public void setUserHeadImg(View view, int resid) {
		// An empty avatar uses the default head directly; otherwise the same drawable is passed as
		// HelperUtils.setImage's fallback.
		String url = toStr(getUser_2().get("avatar"));
		if (url.isEmpty()) {
			((ImageView) view.findViewById(resid)).setImageResource(R.drawable.default_user_head);
		} else {
			HelperUtils.setImage(mContext, imageCache, gridView, url, view, resid, R.drawable.default_user_head);
		}
	}

	/**
	 * 打开淘宝链接：设置了在浏览器中打开（iswebopentaobao）时用浏览器，否则在应用内打开
	 */
	public void showurl(String url) {
		// Any non-empty value, even "0", selects the first branch.
		if (!ConfigsDBHelper.getInstance(mContext).getValue("iswebopentaobao").isEmpty()) {
			startActivity(url);
		} else {
			Intent intent = new Intent(this, WebDetailActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("is_taobao", "1");
			intent.putExtra("recttype", "1");
			intent.putExtra("title", "爱淘宝");
			startActivity(intent);
		}
	}

}
