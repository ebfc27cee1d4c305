/*
 * Closes the supplementary complaint screen without setting a result when its back control is
 * clicked.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 补充申诉：返回
 */
class ComplaintBackListener implements View.OnClickListener {
	private final ZhaoHuiActivity activity;

	ComplaintBackListener(ZhaoHuiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
