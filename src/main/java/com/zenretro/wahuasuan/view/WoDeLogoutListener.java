/*
 * On click, it clears both list caches and the cached user and removes the two stored order
 * counts. It then shows a toast and sends message 1, so WoDeHandler redraws the panel and badges
 * as logged out.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;

/**
 * 退出登录：清除用户、列表缓存和新订单数，重画面板
 */
class WoDeLogoutListener implements View.OnClickListener {
	private final WoDeActivity activity;

	WoDeLogoutListener(WoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ListCache.clearListCache();
		ListCache.clearListSearchCache();
		UserCache.clearUser(activity);
		ConfigsDBHelper.getInstance(activity).remove("taobao_count");
		ConfigsDBHelper.getInstance(activity).remove("tmall_count");
		activity.showToast("退出登录成功");
		activity.handler.sendEmptyMessage(1);
	}
}
