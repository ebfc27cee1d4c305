/*
 * Toggles the loading indicator in the order list's header. Message 0 also hides the search and
 * empty-result views; 1 and 2 only hide the indicator.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.utils.ViewUtils;

/**
 * 订单列表的加载提示：0 开始加载（收起无网络、无订单的提示），1 有数据，2 加载结束（提示已由页面显示）
 */
@SuppressLint("HandlerLeak")
class DingDanHandler extends Handler {
	private final DingDanActivity activity;

	DingDanHandler(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		View header = activity.header;
		switch (msg.what) {
		case 0:
			ViewUtils.setGone(header, new int[] { R.id.keyword_search, R.id.cont, R.id.search_finding });
			header.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			break;
		case 1:
		case 2:
			// Messages 1 and 2 share a case because the header only needs the spinner removed in
			// both.
			header.findViewById(R.id.loading).setVisibility(View.GONE);
			break;
		}
	}
}
