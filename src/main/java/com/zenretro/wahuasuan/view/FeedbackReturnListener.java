/*
 * Finishes the feedback screen on tap, and the typed text is not sent.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 意见反馈：返回
 */
class FeedbackReturnListener implements View.OnClickListener {
	private YiJianActivity activity;

	FeedbackReturnListener(YiJianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
