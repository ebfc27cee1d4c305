/*
 * Calls XiaoXiActivity.startRefresh when the empty-page view is clicked, retrying the message list
 * load.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 我的消息无网络时的“重新加载”
 */
class XiaoXiEmptyPageListener implements OnClickListener {
	private final XiaoXiActivity activity;

	XiaoXiEmptyPageListener(XiaoXiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startRefresh();
	}
}
