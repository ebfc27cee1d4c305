/*
 * Fetches the binding status on a background thread that its own constructor starts, then posts
 * the raw reply to the activity's handler as STATUS. When the user is logged out, it posts
 * NO_LOGIN at once and starts no thread.
 */
package com.zenretro.wahuasuan.view;

import com.zenretro.wahuasuan.config.AppConfig;
import com.zenretro.wahuasuan.data.GetData;

/**
 * 查询微信资金账户的绑定状态（带上本页的 AppConfig.bindingTag），结果交给 BindHandler；未登录时不查询
 */
class BindStatusChecker extends Thread {
	private final BangDingActivity activity;

	BindStatusChecker(BangDingActivity activity) {
		this.activity = activity;
		if (activity.isLogin()) {
			start();
		} else {
			activity.handler.sendEmptyMessage(BindHandler.NO_LOGIN);
		}
	}

	@Override
	public void run() {
		activity.handler.obtainMessage(BindHandler.STATUS, GetData.bangDing(activity, "status", AppConfig.bindingTag, null)).sendToTarget();
	}
}
