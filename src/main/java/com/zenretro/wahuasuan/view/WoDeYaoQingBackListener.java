/*
 * Finishes WoDeYaoQingActivity when its back control is clicked; no result is set here, so the
 * caller gets whatever the activity holds.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 我的邀请的返回
 */
class WoDeYaoQingBackListener implements OnClickListener {
	private final WoDeYaoQingActivity activity;

	WoDeYaoQingBackListener(WoDeYaoQingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
