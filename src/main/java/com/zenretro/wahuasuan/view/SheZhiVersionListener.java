/*
 * Opens BanBenActivity through the activity's startActivity(Class) helper, with no login check.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 版本信息
 */
class SheZhiVersionListener implements View.OnClickListener {
	private final SheZhiActivity activity;

	SheZhiVersionListener(SheZhiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(BanBenActivity.class);
	}
}
