/*
 * Opens EditPassActivity when logged in and LoginActivity otherwise, each for a result with
 * request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 修改密码，未登录时先登录
 */
class SheZhiPassListener implements View.OnClickListener {
	private final SheZhiActivity activity;

	SheZhiPassListener(SheZhiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(activity.isLogin() ? EditPassActivity.class : LoginActivity.class, 0);
	}
}
