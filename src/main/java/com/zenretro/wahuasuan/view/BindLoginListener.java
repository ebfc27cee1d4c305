/*
 * Starts LoginActivity for a result with request code 0. This is the button shown in the
 * not-logged-in state.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 未登录时先登录，返回后重新查询绑定状态
 */
class BindLoginListener implements View.OnClickListener {
	private final BangDingActivity activity;

	BindLoginListener(BangDingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(LoginActivity.class, 0);
	}
}
