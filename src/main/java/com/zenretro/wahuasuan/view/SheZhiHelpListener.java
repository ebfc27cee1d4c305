/*
 * Opens BangZhuActivity through the activity's startActivity(Class) helper, with no login check.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 帮助中心
 */
class SheZhiHelpListener implements View.OnClickListener {
	private final SheZhiActivity activity;

	SheZhiHelpListener(SheZhiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(BangZhuActivity.class);
	}
}
