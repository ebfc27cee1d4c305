/*
 * Shows a loading dialog and starts the web-based Taobao authorization screen with request code 0,
 * so its result comes back to the login activity.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;

/**
 * 淘宝网页授权登录
 */
class LoginTaobaoWebListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginTaobaoWebListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLoadingDialog("正在登录中...");
		activity.startActivityForResult(new Intent(activity, LoginTaoBaoActivity.class), 0);
	}
}
