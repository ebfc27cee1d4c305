/*
 * Opens YanZhengActivity when logged in and LoginActivity otherwise, both for a result with
 * request code 0, the same code the nickname and password listeners use.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 绑定手机，未登录时先登录
 */
class SheZhiBindPhoneListener implements View.OnClickListener {
	private final SheZhiActivity activity;

	SheZhiBindPhoneListener(SheZhiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(activity.isLogin() ? YanZhengActivity.class : LoginActivity.class, 0);
	}
}
