/*
 * Hosts a pull-to-refresh ListView for a subclass and runs its paged loading. onCreate builds the
 * list, then either starts a fresh load through startView or restores rows saved in ListCache
 * under listCacheKey. Each pull runs GetDataTask, which calls the subclass's getData off the UI
 * thread; back on the UI thread it adds the returned JSON rows to list, advances pageindex, saves
 * the list to the cache and reports through dataOK or dataError. The adapter draws list through
 * setItemView, and mIsStart tells the task whether to replace the list or append a page.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.net.NetConnect;
import com.zenretro.wahuasuan.pulltorefresh.PullToRefreshBase;
import com.zenretro.wahuasuan.pulltorefresh.PullToRefreshListView;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 只有PullToRefreshListView列表帮助类
 */
@SuppressLint("NewApi")
public abstract class ListViewBaseActivity extends BaseActivity {

	/**
	 * Rows shared by the adapter, the loading task and subclasses; each is a map parsed from one
	 * JSON object.
	 */
	public ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private PullToRefreshListView mPullListView;
	public ListView listview;
	private View topview;
	private int selection = 0;
	private int itemResourceLayout;
	private String listCacheKey;
	private int pagesize = 10;
	/**
	 * One-based number of the next page to request.
	 */
	private int pageindex = 1;
	/**
	 * True for a pull-down refresh, which restarts at page 1 and replaces the list; false for a
	 * pull-up, which appends.
	 */
	private boolean mIsStart = true;
	private boolean pullLoadEnabled = true;
	private boolean pullRefreshEnabled = true;
	private boolean scrollLoadEnabled = false;
	private int viewResourceLayout;

	/**
	 * onCreate reads the cache key, the pull flags, the container id and the selection, so
	 * subclasses must set them before loadListView runs.
	 */
	public void setListCacheKey(String listCacheKey) {
		this.listCacheKey = listCacheKey;
	}

	public void setItemResourceLayout(int itemResourceLayout) {
		this.itemResourceLayout = itemResourceLayout;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}
	
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	public void setViewResourceLayout(int viewResourceLayout) {
		this.viewResourceLayout = viewResourceLayout;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}
	
	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loadListView();
		// Fetches from the network when connected and ListCache.getOpenFirst allows it; otherwise
		// reuses cached rows if there are any.
		if (hasNetWork() && ListCache.getOpenFirst(this.listCacheKey)) {
			startView();
		} else {
			ArrayList<HashMap<String, Object>> templist = ListCache.getListCache(listCacheKey);
			if (templist != null) {
				list = templist;
				// Rebuilds the page counter from the cached size by rounding a partial page up,
				// then pointing at the next page: 20 rows with pagesize 10 give 2, then 3; 23 rows
				// give 3, then 4.
				pageindex = list.size() / pagesize + (list.size() % pagesize == 0 ? 0 : 1);
				pageindex++;
				dataOK(list.size() > 0 ? true : false);
			} else {
				startView();
			}
		}
	}

	private void loadListView() {
		this.mPullListView = new PullToRefreshListView(this);
		mPullListView.setPullLoadEnabled(pullLoadEnabled);
		mPullListView.setPullRefreshEnabled(pullRefreshEnabled);
		mPullListView.setScrollLoadEnabled(scrollLoadEnabled);
		// 下拉刷新与上拉加载的监听
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
				// getOpenFirst picks the hook: viewRefresh when it is false, or startRefresh
				// followed by setOpenFirst when it is true; the fetch starts in both cases.
				if (!ListCache.getOpenFirst(listCacheKey)) {
					// 下拉刷新--取缓存
					viewRefresh();
				} else {
					// 下拉刷新--取网络
					startRefresh();
					ListCache.setOpenFirst(listCacheKey);
				}
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = false;
				new GetDataTask().execute();
			}
		});
		// 实际的ListView
		listview = mPullListView.getRefreshableView();
		listview.setFadingEdgeLength(0);
		listview.setVerticalScrollBarEnabled(false);
		// The header is added as not selectable, and only if setTopView ran before the list was
		// built.
		if (topview != null) {
			listview.addHeaderView(topview, null, false);
		}
		listview.setAdapter(adapter);
		listview.setSelection(this.selection);
		listview.setDivider(null);
		listview.setSelector(R.color.white);
		listview.setCacheColorHint(0);
		// Overscroll control exists from API 9 (Gingerbread) on, so it is only turned off there.
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// 点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg) {
				itemClick(adapterView, view, position, arg);
			}
		});

		// The container named by setViewResourceLayout must be a RelativeLayout, or this cast
		// fails.
		RelativeLayout layout = (RelativeLayout) this.findViewById(viewResourceLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layout.addView(mPullListView, params);
	}

	public void setTopView(View view) {
		this.topview = view;
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// This runs on a worker thread, so getData may block on network I/O.
			if (mIsStart) {
				pageindex = 1;
			}
			return getData(pageindex, pagesize);
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (mIsStart) {
				mPullListView.onPullDownRefreshComplete();
			}
			// No result, or fewer rows than pagesize, means there is no further page: with
			// pagesize 10, a batch of 7 ends paging.
			boolean hasMoreData = true;
			if (result != null) {
				if (result.length < pagesize) {
					hasMoreData = false;
				}
			} else {
				hasMoreData = false;
			}

			if (pageindex > 1 && result != null && result.length > 0) {
				mPullListView.twoHasData(true);
			}
			// The list is cleared only here, after the fetch, so the old rows stay on screen while
			// loading.
			if (mIsStart) {
				list.clear();
			}
			if (result != null) {
				// The subclass's extra row, if it has one, goes in ahead of each batch.
				HashMap<String, Object> temp_map = addMapToList();
				if (temp_map != null) {
					list.add(temp_map);
				}
				for (String item : result) {
					list.add(ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(item)));
				}
				pageindex++;
				// The whole list is written to the cache, not just the new page.
				ListCache.setListCache(listCacheKey, list);
			}
			adapter.notifyDataSetChanged();
			// The second argument tells the footer that the device is offline.
			mPullListView.onPullUpRefreshComplete(hasMoreData, !NetConnect.getNetConnect());
			setLastUpdateTime();
			super.onPostExecute(result);
			if (mIsStart) {
				// A failed refresh falls back to cached rows and recomputes pageindex as onCreate
				// does; with no cache, dataError is called.
				if (result == null) {
					ArrayList<HashMap<String, Object>> templist = ListCache.getListCache(listCacheKey);
					if (templist != null) {
						list = templist;
						pageindex = list.size() / pagesize + (list.size() % pagesize == 0 ? 0 : 1);
						pageindex++;
						dataOK(list.size() > 0 ? true : false);
					} else {
						dataError();
					}
				} else {
					dataOK(result.length > 0 ? true : false);
				}
			} else {
				// After a page is appended, the list scrolls down 50 dp to bring the new rows into
				// view.
				mPullListView.getRefreshableView().smoothScrollBy(HelperUtils.dipToPx(mContext, 50), 0);
			}
		}
	}

	// 列表
	private BaseAdapter adapter = new BaseAdapter() {
		// The adapter exposes no items; subclasses read list directly by position.
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) { 
			return 0;
		}

		public int getCount() {
			return list.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;
			// Each inflated row keeps a ViewCache in its tag, so a recycled row reuses it instead
			// of being inflated again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(itemResourceLayout, null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			// Null entries are left as they are, without calling setItemView.
			if (list.size() != 0 && list.get(position) != null) {
				setItemView(position, convertView, viewCache);
			}
			return convertView;
		}
	};

	/*******************************************************************************
	 * 公共方法
	 ********************************************************************************/
	public void viewRefresh() {
	}// 更新view

	/**
	 * Hooks run by pull-down refresh; both do nothing unless a subclass overrides them.
	 */
	public void startRefresh() {
	}// 开始更新

	public int getPageindex() {
		return pageindex;
	}

	public void startView() {
		setLastUpdateTime();
		// Starts a pull-down refresh from code, then posts the scroll to the top so it runs after
		// the pending layout.
		mPullListView.doPullRefreshing(true, 0);
		listview.post(new Runnable() {
			public void run() {
				listview.setSelection(0);
			}
		});
	}

	private void setLastUpdateTime() {
		String text = ConvertUtils.formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Returns null by default, so no extra row is added.
	 */
	public HashMap<String, Object> addMapToList() {
		return null;
	}

	/*******************************************************************************
	 * 抽象方法
	 ********************************************************************************/
	public abstract void itemClick(AdapterView<?> adapterView, View view, int position, long arg);

	/**
	 * Called on a worker thread; it returns one JSON object string per row, or null when the fetch
	 * fails, which GetDataTask treats as a failed load.
	 */
	public abstract String[] getData(int pageindex, int pagesize);

	public abstract void setItemView(int position, View convertView, ViewCache viewCache);

	/**
	 * Called on the UI thread after a refresh or cache restore, with whether any rows were loaded.
	 */
	public abstract void dataOK(boolean hasData);

	public abstract void dataError();
}
