/*
 * Retries from the error page. Message 1 shows the loading view and hides the empty page, and then
 * activity.url is loaded again from the start.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 加载失败的空白页：点击重新加载
 */
class WebDetailEmptyPageListener implements OnClickListener {
	private final WebDetailActivity activity;

	WebDetailEmptyPageListener(WebDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handler.sendEmptyMessage(1);
		activity.webView.loadUrl(activity.url);
	}
}
