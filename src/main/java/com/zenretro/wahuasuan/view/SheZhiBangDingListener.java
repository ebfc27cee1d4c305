/*
 * Opens BangDingActivity through the activity's startActivity(Class) helper, without the login
 * check that other settings listeners make.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 微信资金账户
 */
class SheZhiBangDingListener implements View.OnClickListener {
	private final SheZhiActivity activity;

	SheZhiBangDingListener(SheZhiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(BangDingActivity.class);
	}
}
