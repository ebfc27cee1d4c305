/*
 * Finishes the ZhaoHuiPwdActivity it was given when clicked.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 找回密码：返回
 */
class BackClickListener implements View.OnClickListener {
	private final ZhaoHuiPwdActivity activity;

	BackClickListener(ZhaoHuiPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
