package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 微信资金账户
 */
class SheZhiView976Listener implements View.OnClickListener {
	private final SheZhiActivity activity;

	SheZhiView976Listener(SheZhiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(BangDingActivity.class);
	}
}
