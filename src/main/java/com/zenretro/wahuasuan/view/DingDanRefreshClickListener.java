/*
 * Reloads the order list after a failure by calling the activity's startRefresh when the retry
 * view is clicked.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 无网络时的“重新加载”
 */
class DingDanRefreshClickListener implements OnClickListener {
	private final DingDanActivity activity;

	DingDanRefreshClickListener(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startRefresh();
	}
}
