/*
 * Shows or hides the loading view inside the activity's header in response to messages posted
 * about the mall list load.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenretro.wahuasuan.R;

/**
 * 商城返利的加载提示：0 开始加载，1 有数据，2 加载结束（没有商城或无网络的提示已由页面显示）
 */
@SuppressLint("HandlerLeak")
class FanLiAllHandler extends Handler {
	private final FanLiAllActivity activity;

	FanLiAllHandler(FanLiAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Looked up on every message, so headerView must already exist before the first message
		// arrives.
		View loading = activity.headerView.findViewById(R.id.loading);
		// Codes 1 and 2 both hide the view; any other code is ignored.
		switch (msg.what) {
		case 0:
			loading.setVisibility(View.VISIBLE);
			break;
		case 1:
		case 2:
			loading.setVisibility(View.GONE);
			break;
		}
	}
}
