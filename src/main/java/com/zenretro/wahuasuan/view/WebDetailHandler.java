/*
 * Switches WebDetailActivity between its loading, page and error views. Each message looks up the
 * loading and empty-page views again before acting, and any other message code does nothing.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenretro.wahuasuan.R;

/**
 * 网页的加载状态：1 加载中，2 加载完成显示网页，3 加载失败显示空白页（点击重试）；
 * 10008 打开的页面返回 RESULT_OK（obj 为 requestCode），重新加载当前网页
 */
@SuppressLint("HandlerLeak")
class WebDetailHandler extends Handler {
	private final WebDetailActivity activity;

	WebDetailHandler(WebDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		View loading = activity.findViewById(R.id.loading);
		View empty = activity.findViewById(R.id.bt_empty_page);
		switch (msg.what) {
		// Leaves the WebView as it is, so after a failure it stays hidden until message 2 shows
		// it.
		case 1:
			loading.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			break;
		case 2:
			loading.setVisibility(View.GONE);
			activity.webView.setVisibility(View.VISIBLE);
			break;
		case 3:
			loading.setVisibility(View.GONE);
			activity.webView.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			break;
		case 10008:
			// Queued rather than applied at once, so the loading view appears on a later pass of
			// the message loop, after reload() has been called.
			sendEmptyMessage(1);
			activity.webView.reload();
			break;
		}
	}
}
