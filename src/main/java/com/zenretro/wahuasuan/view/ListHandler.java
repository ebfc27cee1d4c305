/*
 * Drives the loading state of the complaint list header from messages handled on the main thread.
 * Message 0 shows the spinner and hides the empty-state text and button. Message 1 hides all three
 * views, and message 2 hides only the spinner.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenretro.wahuasuan.R;

/**
 * 申诉记录的加载提示：0 开始加载，1 有数据，2 加载结束（空列表或无网络的提示已由页面显示）
 */
@SuppressLint("HandlerLeak")
class ListHandler extends Handler {
	private final ZhaohuiDetailListActivity activity;

	ListHandler(ZhaohuiDetailListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		View header = activity.headerView;
		switch (msg.what) {
		case 0:
			header.findViewById(R.id.empty_text).setVisibility(View.GONE);
			header.findViewById(R.id.empty_btn).setVisibility(View.GONE);
			header.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			break;
		case 1:
			header.findViewById(R.id.empty_text).setVisibility(View.GONE);
			header.findViewById(R.id.empty_btn).setVisibility(View.GONE);
			header.findViewById(R.id.loading).setVisibility(View.GONE);
			break;
		case 2:
			// Case 2 leaves empty_text and empty_btn as they are, so an empty or offline notice
			// the page has already set stays visible.
			header.findViewById(R.id.loading).setVisibility(View.GONE);
			break;
		}
	}
}
