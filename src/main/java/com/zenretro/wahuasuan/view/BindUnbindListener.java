/*
 * Shows the binding dialog, then sends the unbind request on a new background thread. The raw
 * reply goes to BindHandler as UNBIND, which decides whether to check the status again.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

import com.zenretro.wahuasuan.config.AppConfig;
import com.zenretro.wahuasuan.data.GetData;

/**
 * 解除微信资金账户的绑定
 */
class BindUnbindListener implements View.OnClickListener {
	private final BangDingActivity activity;

	BindUnbindListener(BangDingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showBindingDialog(false);
		new Thread() {
			public void run() {
				activity.handler.obtainMessage(BindHandler.UNBIND, GetData.bangDing(activity, "unbind", AppConfig.bindingTag, null)).sendToTarget();
			}
		}.start();
	}
}
