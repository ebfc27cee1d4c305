/*
 * Opens EditNickNameActivity when logged in and LoginActivity otherwise, each for a result with
 * request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 修改昵称，未登录时先登录
 */
class SheZhiNickNameListener implements View.OnClickListener {
	private final SheZhiActivity activity;

	SheZhiNickNameListener(SheZhiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(activity.isLogin() ? EditNickNameActivity.class : LoginActivity.class, 0);
	}
}
