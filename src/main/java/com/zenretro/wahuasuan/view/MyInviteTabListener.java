/*
 * Switches the invite records page to its invited-friends tab. It starts a new instance with op
 * yaoqing, with no transition animation, and finishes the current one so only one remains.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 我的邀请的“我的邀请”标签：以邀请的好友（yaoqing）重新打开本页
 */
class MyInviteTabListener implements OnClickListener {
	private final WoDeYaoQingActivity activity;

	MyInviteTabListener(WoDeYaoQingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WoDeYaoQingActivity.class);
		intent.putExtra("op", "yaoqing");
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
}
