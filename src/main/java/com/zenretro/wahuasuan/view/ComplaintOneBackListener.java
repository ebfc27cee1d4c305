/*
 * Closes the order complaint screen without setting a result when its back control is clicked.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 订单申诉：返回
 */
class ComplaintOneBackListener implements View.OnClickListener {
	private final ZhaoHuiOneActivity activity;

	ComplaintOneBackListener(ZhaoHuiOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
