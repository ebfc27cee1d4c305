package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;

/**
 * 我的页的一行：打开目标页（等它回传结果）；需要登录而未登录时先打开登录页
 */
class WoDeRowListener implements View.OnClickListener {
	private final WoDeActivity activity;
	private final Intent intent;
	private final int requestCode;
	private final boolean needLogin;

	WoDeRowListener(WoDeActivity activity, Intent intent, int requestCode, boolean needLogin) {
		this.activity = activity;
		this.intent = intent;
		this.requestCode = requestCode;
		this.needLogin = needLogin;
	}

	@Override
	public void onClick(View v) {
		if (needLogin && !activity.isLogin()) {
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), 0);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
