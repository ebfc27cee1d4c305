/*
 * Opens DoShareActivity on top of the invite page, which stays in the back stack.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 邀请有奖的“立即邀请”：打开分享页
 */
class InviteNowClickListener implements OnClickListener {
	private final YaoQingYouJiangActivity activity;

	InviteNowClickListener(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, DoShareActivity.class));
	}
}
