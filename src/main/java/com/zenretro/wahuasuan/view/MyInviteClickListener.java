/*
 * Opens the invited-friends list, WoDeYaoQingActivity with op yaoqing, from the invite page. Only
 * a logged-in user gets there; anyone else sees a login toast.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 邀请有奖的“我的邀请”：邀请的好友（需登录）
 */
class MyInviteClickListener implements OnClickListener {
	private final YaoQingYouJiangActivity activity;

	MyInviteClickListener(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isLogin()) {
			activity.showToast("请先登录");
			return;
		}
		Intent intent = new Intent(activity, WoDeYaoQingActivity.class);
		intent.putExtra("op", "yaoqing");
		activity.startActivity(intent);
	}
}
