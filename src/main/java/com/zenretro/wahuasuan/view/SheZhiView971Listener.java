package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 修改密码，未登录时先登录
 */
class SheZhiView971Listener implements View.OnClickListener {
	private final SheZhiActivity activity;

	SheZhiView971Listener(SheZhiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(activity.isLogin() ? EditPassActivity.class : LoginActivity.class, 0);
	}
}
