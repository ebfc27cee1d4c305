/*
 * Closes the member level screen by finishing the activity when its back control is clicked.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 会员等级：返回
 */
class DengJiBackListener implements View.OnClickListener {
	private DengJiActivity activity;

	DengJiBackListener(DengJiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
