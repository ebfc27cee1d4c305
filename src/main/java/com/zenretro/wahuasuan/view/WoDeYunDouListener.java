/*
 * Shows a coming-soon toast on click and opens no page, unlike the rows built on WoDeRowListener.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 我的云豆：还没有云豆页，只提示
 */
class WoDeYunDouListener implements View.OnClickListener {
	private final WoDeActivity activity;

	WoDeYunDouListener(WoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showToast("云豆功能即将开放，敬请期待");
	}
}
