/*
 * Gives HeaderLoadingHandler the message activity's headerView as the view its loading indicator
 * works on.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 我的消息的加载提示（见 HeaderLoadingHandler）
 */
class XiaoXiHandler extends HeaderLoadingHandler {
	private final XiaoXiActivity activity;

	XiaoXiHandler(XiaoXiActivity activity) {
		this.activity = activity;
	}

	@Override
	View header() {
		return activity.headerView;
	}
}
