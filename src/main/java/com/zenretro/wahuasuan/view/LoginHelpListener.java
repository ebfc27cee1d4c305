/*
 * Opens the help screen from the login page through the activity's startActivity(Class) helper.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 登录遇到问题：帮助
 */
class LoginHelpListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginHelpListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(BangZhuActivity.class);
	}
}
