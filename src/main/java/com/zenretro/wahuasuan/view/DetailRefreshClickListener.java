/*
 * Retries a failed detail load. Message 0 puts the screen back into the loading state, then a new
 * DetailLoader starts itself.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 订单详情加载失败后的“重新加载”
 */
class DetailRefreshClickListener implements OnClickListener {
	private final DingDanDetailActivity activity;

	DetailRefreshClickListener(DingDanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handler.sendEmptyMessage(0);
		new DetailLoader(activity);
	}
}
