/*
 * Supplies the invite activity's inviteView as the header that the behavior inherited from
 * HeaderLoadingHandler works on.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 我的邀请的加载提示（见 HeaderLoadingHandler）
 */
class WoDeYaoQingHandler extends HeaderLoadingHandler {
	private final WoDeYaoQingActivity activity;

	WoDeYaoQingHandler(WoDeYaoQingActivity activity) {
		this.activity = activity;
	}

	@Override
	View header() {
		return activity.inviteView;
	}
}
