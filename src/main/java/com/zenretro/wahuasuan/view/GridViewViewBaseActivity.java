/*
 * Base for grid screens that load JSON rows a page at a time, with pull-down refresh, pull-up
 * paging and a fallback list from ListCache. Subclasses configure it through the setters; onCreate
 * then builds a PullToRefreshGridView inside the RelativeLayout whose id is viewResourceLayout and
 * either starts a refresh or restores the cache. GetDataTask calls the subclass's getData on a
 * worker thread, then replaces or extends list, advances pageindex and saves the list under
 * listCacheKey. Rows are drawn by setItemView and outcomes reported through dataOK or dataError.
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
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.net.NetConnect;
import com.zenretro.wahuasuan.pulltorefresh.PullToRefreshBase;
import com.zenretro.wahuasuan.pulltorefresh.PullToRefreshGridView;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class GridViewViewBaseActivity extends BaseActivity
{
	/**
	 * 网格视图
	 */
	public GridView gridview;

	/**
	 * 上拉下拉刷新
	 */
	private PullToRefreshGridView mPullGridView;

	/**
	 * 数据集合
	 */
	public ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	/**
	 * 缓存key
	 */
	private String listCacheKey;

	/**
	 * 数据加载每页条数
	 */
	private int pagesize = 10;

	/**
	 * 当前页数
	 */
	private int pageindex = 1;

	/**
	 * 是否刷新
	 */
	private boolean mIsStart = true;

	/**
	 * 是否自动刷新
	 */
	private boolean autoStart = true;

	/**
	 * 是否上拉
	 */
	private boolean pullLoadEnabled = true;

	/**
	 * 是否下拉
	 */
	private boolean pullRefreshEnabled = true;

	/**
	 * 列表item布局
	 */
	private int itemResourceLayout;

	/**
	 * 外围主框架布局
	 */
	private int viewResourceLayout;

	/**
	 * 设置是否自动刷新列表
	 * 
	 * @param autoStart
	 *            true 自动 false 不自动
	 */
	public void setAutoStart(boolean autoStart)
	{
		this.autoStart = autoStart;
	}

	/**
	 * 设置列表缓存key
	 * 
	 * @param listCacheKey
	 *            缓存key
	 */
	public void setListCacheKey(String listCacheKey)
	{
		this.listCacheKey = listCacheKey;
	}

	/**
	 * 设置列表item布局
	 * 
	 * @param itemResourceLayout
	 *            item 布局资源Id
	 */
	public void setItemResourceLayout(int itemResourceLayout)
	{
		this.itemResourceLayout = itemResourceLayout;
	}

	/**
	 * 设置列表外包布局
	 * 
	 * @param viewResourceLayout
	 */
	public void setViewResourceLayout(int viewResourceLayout)
	{
		// loadListView passes this value to findViewById, so it must be the id of a RelativeLayout
		// in the content view, set before onCreate reaches loadListView.
		this.viewResourceLayout = viewResourceLayout;
	}

	/**
	 * 设置是否自动上拉翻页
	 * 
	 * @param pullLoadEnabled
	 *            true允许上拉 false 禁止上拉
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled)
	{
		// Read only in loadListView, so changing it after onCreate does not affect the grid.
		this.pullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * 是否下拉刷新
	 * 
	 * @param pullRefreshEnabled
	 *            true 允许下拉 false 禁止下拉
	 */
	public void setPullRefreshEnabled(boolean pullRefreshEnabled)
	{
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void notifyDataSetChanged()
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadListView();
		// A fetch starts only with network and when ListCache.getOpenFirst(listCacheKey) is true;
		// otherwise the cached list is shown, and autoStart matters only when there is no cache.
		if (hasNetWork() && ListCache.getOpenFirst(this.listCacheKey))
		{
			if (autoStart)
				startView();
		}
		else
		{
			ArrayList<HashMap<String, Object>> templist = ListCache.getListCache(this.listCacheKey);
			if (templist != null)
			{
				this.list = templist;
				// pageindex becomes the page after the cached rows: with 25 rows and pagesize 10,
				// 25/10 = 2, the remainder adds 1, and the final +1 gives 4.
				pageindex = (list.size() / pagesize) + (list.size() % pagesize == 0 ? 0 : 1) + 1;
				dataOK(list.size() > 0 ? true : false);
			}
			else
			{
				if (autoStart)
					startView();
			}
		}
	}

	@SuppressLint("NewApi")
	private void loadListView()
	{
		mPullGridView = new PullToRefreshGridView(this);
		mPullGridView.setPullLoadEnabled(pullLoadEnabled);
		mPullGridView.setPullRefreshEnabled(pullRefreshEnabled);
		mPullGridView.setScrollLoadEnabled(false);
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// When getOpenFirst is true the startRefresh hook runs and setOpenFirst is called
				// for the key; otherwise the viewRefresh hook runs. Both hooks are empty here.
				mIsStart = true;
				if (ListCache.getOpenFirst(listCacheKey))
				{
					startRefresh();
					ListCache.setOpenFirst(listCacheKey);
				}
				else
					viewRefresh();
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				mIsStart = false;
				new GetDataTask().execute();
			}

		});
		gridview = mPullGridView.getRefreshableView();
		gridview.setNumColumns(getNumColumns());
		int padding = getPadding();
		gridview.setHorizontalSpacing(padding);
		gridview.setPadding(padding, 0, padding, 0);
		gridview.setFadingEdgeLength(0);
		gridview.setAdapter(adapter);
		gridview.setVerticalScrollBarEnabled(false);
		gridview.setSelector(R.color.body_bg_color);
		// Build.VERSION.SDK is parsed as a number; over-scroll is turned off from API 9 up.
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD)
			gridview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				itemClick(parent, view, position, id);
			}
		});

		RelativeLayout layout = (RelativeLayout)findViewById(this.viewResourceLayout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.addView(mPullGridView, layoutParams);
	}

	public void viewRefresh()
	{

	}

	/**
	 * Stamps the update time, asks the pull view to show its refreshing state, then posts
	 * setSelection(0) so the jump to the top happens after the grid lays out.
	 */
	public void startView()
	{
		setLastUpdateTime();
		mPullGridView.doPullRefreshing(true, 0);
		gridview.post(new Runnable()
		{
			public void run()
			{
				gridview.setSelection(0);
			}
		});
	}

	public void startRefresh()
	{

	}

	private void setLastUpdateTime()
	{
		String text = ConvertUtils.formatDateTime(System.currentTimeMillis());
		mPullGridView.setLastUpdatedLabel(text);
	}

	/**
	 * Each inflated item view keeps a ViewCache in its tag, made once and reused when the view is
	 * recycled.
	 */
	private BaseAdapter adapter = new BaseAdapter()
	{
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewCache viewCache = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(itemResourceLayout, null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			}
			else
				viewCache = (ViewCache)convertView.getTag();

			// An empty list or a null row returns the bare view without calling setItemView.
			if (list.size() == 0 || list.get(position) == null)
				return convertView;

			setItemView(position, convertView, viewCache);
			return convertView;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}
	};

	/**
	 * 项单击
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public abstract void itemClick(AdapterView<?> parent, View view, int position, long id);

	/**
	 * 设置item视图
	 * 
	 * @param position
	 *            item 项
	 * @param convertView
	 *            item View
	 * @param viewCache
	 */
	public abstract void setItemView(int position, View convertView, ViewCache viewCache);

	/**
	 * 设置横向间距
	 * 
	 * @return 像素
	 */
	public abstract int getPadding();

	/**
	 * 设置GridView列数
	 */
	public abstract int getNumColumns();

	/**
	 * 获取网络数据
	 * 
	 * @param pageindex
	 *            当前页
	 * @param pagesize
	 *            每页长度
	 */
	public abstract String[] getData(int pageindex, int pagesize);

	/**
	 * 刷新完成
	 * 
	 * @param hasData
	 *            是否有数据
	 */
	public abstract void dataOK(boolean hasData);

	/**
	 * 获取网络数据失败
	 */
	public abstract void dataError();

	/**
	 * 数据刷新
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]>
	{
		@Override
		protected String[] doInBackground(Void... params)
		{
			// pageindex is reset here, on the worker thread, so a refresh always asks for page 1.
			if (mIsStart)
			{
				pageindex = 1;
			}
			return getData(pageindex, pagesize);
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			if (mIsStart)
			{
				mPullGridView.onPullDownRefreshComplete();
			}
			boolean more = true;
			// No result, or fewer rows than pagesize, means no more pages: 7 rows of 10 sets more
			// to false.
			if (result == null || result.length < pagesize)
			{
				more = false;
			}
			if (pageindex > 1 && result != null && result.length > 0)
			{
				mPullGridView.twoHasData(true);
			}

			// The list is cleared only after the fetch returns, so old rows stay on screen while a
			// refresh loads.
			if (mIsStart)
			{
				list.clear();
			}
			if (result != null)
			{
				for (String json : result)
				{
					list.add(ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(json)));
				}
				// pageindex advances and the whole list is cached only when a result arrived; a
				// null result leaves both unchanged.
				pageindex++;
				ListCache.setListCache(listCacheKey, list);
			}
			adapter.notifyDataSetChanged();
			mPullGridView.onPullUpRefreshComplete(more, !NetConnect.getNetConnect());
			setLastUpdateTime();

			super.onPostExecute(result);

			if (mIsStart)
			{
				// A failed refresh falls back to the cached list and rebuilds pageindex from its
				// size as onCreate does; with no cache it reports dataError.
				if (result == null)
				{
					ArrayList<HashMap<String, Object>> templist = ListCache.getListCache(listCacheKey);
					if (templist != null)
					{
						list = templist;
						pageindex = (list.size() / pagesize) + (list.size() % pagesize == 0 ? 0 : 1) + 1;
						dataOK(list.size() > 0 ? true : false);
					}
					else
						dataError();
				}
				else
				{
					dataOK(result.length > 0 ? true : false);
				}
			}
			else
			{
				// After a pull-up load the grid scrolls by 50 dp with zero duration so the new
				// rows come into view.
				mPullGridView.getRefreshableView().smoothScrollBy(HelperUtils.dipToPx(mContext, 50), 0);
			}
		}
	}

}
