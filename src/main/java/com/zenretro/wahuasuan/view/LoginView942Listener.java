package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 登录遇到问题：帮助
 */
class LoginView942Listener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginView942Listener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(BangZhuActivity.class);
	}
}
