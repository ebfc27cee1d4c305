/*
 * Clears the in-memory list caches on the UI thread, then deletes the cache directory on a worker
 * thread.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

import com.zenretro.wahuasuan.cache.ListCache;

/**
 * 清除缓存
 */
class SheZhiClearCacheListener implements View.OnClickListener {
	private final SheZhiActivity activity;

	SheZhiClearCacheListener(SheZhiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SheZhiActivity.callShowMessageDialog(activity, "正在清除缓存...");
		ListCache.clearListCache();
		ListCache.clearListSearchCache();
		new Thread() {
			public void run() {
				activity.deleteRecursively(activity.getCacheDir());
				// Posted only after the deletion returns, so the handler's cache size redraw sees
				// the emptied directory.
				activity.handler.sendEmptyMessage(2);
			}
		}.start();
	}
}
