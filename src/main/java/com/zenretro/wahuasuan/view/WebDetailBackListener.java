/*
 * Goes back through the WebView history first. Only when there is no history does it close the
 * page: with RESULT_OK when isReturn is set, otherwise with a plain finish().
 */
package com.zenretro.wahuasuan.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 返回：网页能后退时后退，否则关闭页面（isreturn 时返回 RESULT_OK）
 */
class WebDetailBackListener implements OnClickListener {
	private final WebDetailActivity activity;

	WebDetailBackListener(WebDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else if (activity.isReturn) {
			activity.setResultFinish(Activity.RESULT_OK);
		} else {
			activity.finish();
		}
	}
}
