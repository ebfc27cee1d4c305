/*
 * Leaves the login screen without signing in, yet returns RESULT_OK, the same code a successful
 * login returns.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 随便逛逛：不登录返回
 */
class LoginSkipListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginSkipListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResultFinish(LoginActivity.RESULT_OK);
	}
}
