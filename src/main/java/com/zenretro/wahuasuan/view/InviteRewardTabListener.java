/*
 * Starts WoDeYaoQingActivity again with op set to xianjin and no transition animation. It then
 * finishes the current instance, so only the new tab stays in the stack.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 我的邀请的“邀请奖励”标签：以奖励记录（xianjin）重新打开本页
 */
class InviteRewardTabListener implements OnClickListener {
	private final WoDeYaoQingActivity activity;

	InviteRewardTabListener(WoDeYaoQingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WoDeYaoQingActivity.class);
		intent.putExtra("op", "xianjin");
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
}
