/*
 * On click, calls WoDeYaoQingActivity.startRefresh, so the empty-page view can retry loading the
 * invite list.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 我的邀请无网络时的“重新加载”
 */
class WoDeYaoQingEmptyPageListener implements OnClickListener {
	private final WoDeYaoQingActivity activity;

	WoDeYaoQingEmptyPageListener(WoDeYaoQingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startRefresh();
	}
}
