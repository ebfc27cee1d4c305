/*
 * Switches the detail screen between its loading, content and refresh views in response to
 * messages from DetailLoader and DetailRefreshClickListener.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenretro.wahuasuan.R;

/**
 * 订单详情的状态：0 加载中，1 已显示详情，2 加载失败（可重新加载）
 */
@SuppressLint("HandlerLeak")
class DingDanDetailHandler extends Handler {
	private final DingDanDetailActivity activity;

	DingDanDetailHandler(DingDanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Content is hidden as well, so a reload does not leave old details visible while the
			// new ones load.
			activity.findViewById(R.id.refresh).setVisibility(View.GONE);
			activity.findViewById(R.id.detail_content).setVisibility(View.GONE);
			activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			break;
		case 1:
			activity.findViewById(R.id.loading).setVisibility(View.GONE);
			activity.findViewById(R.id.detail_content).setVisibility(View.VISIBLE);
			break;
		case 2:
			// On failure the content stays hidden, so the refresh view is the only one shown.
			activity.findViewById(R.id.loading).setVisibility(View.GONE);
			activity.findViewById(R.id.refresh).setVisibility(View.VISIBLE);
			break;
		}
	}
}
