/*
 * Finishes the order detail screen on click without setting a result, returning to the screen that
 * started it.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 订单详情的返回
 */
class DetailBackClickListener implements OnClickListener {
	private final DingDanDetailActivity activity;

	DetailBackClickListener(DingDanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
