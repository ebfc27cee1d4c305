/*
 * Finishes WoDeActivity when its back control is clicked, returning to the screen that started it,
 * without setting a result here.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 我的页的返回（is_return_show 为 "1" 时显示）
 */
class WoDeBackListener implements View.OnClickListener {
	private final WoDeActivity activity;

	WoDeBackListener(WoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
