/*
 * Stores a refreshed user and asks WoDeActivity's handler to redraw with message 1, but only if
 * the user is still logged in when the reply arrives.
 */
package com.zenretro.wahuasuan.view;

import java.util.HashMap;

/**
 * 刷新登录用户，保存后重画我的页面板；其间已退出登录则不再保存
 */
class UserInfoAsync extends UserRefreshTask {
	private final WoDeActivity activity;

	UserInfoAsync(WoDeActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void onUser(HashMap<String, Object> user) {
		if (activity.isLogin()) {
			activity.setUser(user);
			activity.handler.sendEmptyMessage(1);
		}
	}
}
