/*
 * A refresh task whose onUser hook stores the refreshed user on FanLiAllActivity through setUser.
 */
package com.zenretro.wahuasuan.view;

import java.util.HashMap;

/**
 * 商城返利页显示时刷新用户资料；提示语（如登录失效）只显示，保留原来的用户
 */
class FanLiUserTask extends UserRefreshTask {
	private final FanLiAllActivity activity;

	FanLiUserTask(FanLiAllActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void onUser(HashMap<String, Object> user) {
		activity.setUser(user);
	}
}
