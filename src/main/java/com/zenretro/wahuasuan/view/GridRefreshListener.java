/*
 * Drives paging for GridViewBaseActivity: pull-down restarts at page 1 and pull-up asks for the
 * next page. GridLoadTask fetches rows from HelpConfig.apiUrl, then replaces or appends
 * activity.items, stores them under cacheKey and reports back to the pull view. pageIndex and
 * items live on the activity and are shared by both directions.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;

import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.net.HttpUtils;
import com.zenretro.wahuasuan.pull.PullToRefreshGridView;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * GridViewBaseActivity 的下拉刷新和加载下一页：按 buildRequestParams 请求第 pageIndex 页，
 * 结果放入 items，并以 cacheKey 缓存（CacheKeys.clear 清除）
 */
class GridRefreshListener implements PullToRefreshGridView.OnRefreshListener {
	private final GridViewBaseActivity activity;

	GridRefreshListener(GridViewBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshGridView refreshView) {
		// Reset before the params are built, so a refresh always requests page 1.
		activity.pageIndex = 1;
		ArrayList<HashMap<String, Object>> cached = ListCache.getListCache(activity.cacheKey);
		if (cached == null) {
			// 第一次加载
			activity.onRefreshStart();
		} else {
			// 已加载过的列表先显示缓存，再重新加载
			activity.items.clear();
			activity.items.addAll(cached);
			activity.refreshAdapter();
			activity.onReset();
		}
		new GridLoadTask(refreshView, true).execute(activity.buildRequestParams(activity.pageIndex, activity.pageSize));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshGridView refreshView) {
		// For example, from page 3 a pull-up requests page 4. If that fails, the task steps back
		// to 3, so the next pull-up requests page 4 again.
		activity.pageIndex++;
		new GridLoadTask(refreshView, false).execute(activity.buildRequestParams(activity.pageIndex, activity.pageSize));
	}

	private class GridLoadTask extends AsyncTask<Map<String, String>, Void, String[]> {
		private final PullToRefreshGridView refreshView;
		private final boolean refresh;

		GridLoadTask(PullToRefreshGridView refreshView, boolean refresh) {
			this.refreshView = refreshView;
			this.refresh = refresh;
		}

		@Override
		protected String[] doInBackground(Map<String, String>... params) {
			// The string map is copied into a new HashMap<String, Object> for HttpUtils.
			return HttpUtils.doGetJSONArrayArray(HelpConfig.apiUrl, new HashMap<String, Object>(params[0]));
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				// Items are cleared only after a successful refresh, so a failed refresh keeps the
				// cached rows on screen.
				if (refresh) {
					activity.items.clear();
				}
				// Rows that do not parse to a map are skipped.
				for (String row : result) {
					HashMap<String, Object> item = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(row));
					if (item != null) {
						activity.items.add(item);
					}
				}
				ListCache.setListCache(activity.cacheKey, activity.items);
				GridViewBaseActivity.callUpdateRefreshTime(activity);
			} else if (!refresh) {
				// 失败的一页下次再请求
				activity.pageIndex--;
			}
			activity.refreshAdapter();
			activity.onLoadFinished(!activity.items.isEmpty());
			// Passes the row count, or -1 on failure, to the pull view.
			refreshView.onRefreshComplete(result == null ? -1 : result.length);
		}
	}
}
