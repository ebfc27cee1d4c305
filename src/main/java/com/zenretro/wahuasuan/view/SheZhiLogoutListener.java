/*
 * Clears both list caches and the stored user, then finishes the settings screen with result code
 * -2. That value is distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.UserCache;

/**
 * 退出登录，返回 -2
 */
class SheZhiLogoutListener implements View.OnClickListener {
	private final SheZhiActivity activity;

	SheZhiLogoutListener(SheZhiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ListCache.clearListCache();
		ListCache.clearListSearchCache();
		UserCache.clearUser(activity);
		activity.showToast("退出登录成功");
		activity.setResultFinish(-2);
	}
}
