/*
 * Closes the feedback screen when tapped; it sets no result.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 意见反馈：返回（onLoad 随后又设了 FeedbackReturnListener，这个不会被调用）
 */
class FeedbackBackListener implements View.OnClickListener {
	private YiJianActivity activity;

	FeedbackBackListener(YiJianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
