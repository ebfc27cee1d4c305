/*
 * A base handler that switches the loading, content and empty views in a header supplied by
 * subclasses through header().
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenretro.wahuasuan.R;

/**
 * 列表页头部的加载提示：0 开始加载，1 有数据，2 加载结束（空列表或无网络的提示已由页面显示）
 */
@SuppressLint("HandlerLeak")
abstract class HeaderLoadingHandler extends Handler {
	/** 放加载提示的头部 */
	abstract View header();

	@Override
	public void handleMessage(Message msg) {
		// header() is called on every message, so a subclass may return a view created after the
		// handler.
		View top = header();
		// Codes other than 0, 1 and 2 are ignored. Code 2 leaves the container views as the page
		// set them.
		switch (msg.what) {
		case 0:
			top.findViewById(R.id.inc_container).setVisibility(View.GONE);
			top.findViewById(R.id.inc_container_empty).setVisibility(View.GONE);
			top.findViewById(R.id.page_loading).setVisibility(View.VISIBLE);
			break;
		case 1:
			top.findViewById(R.id.inc_container).setVisibility(View.GONE);
			top.findViewById(R.id.page_loading).setVisibility(View.GONE);
			break;
		case 2:
			top.findViewById(R.id.page_loading).setVisibility(View.GONE);
			break;
		}
	}
}
