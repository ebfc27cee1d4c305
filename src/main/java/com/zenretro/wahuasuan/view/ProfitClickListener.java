/*
 * Opens the invite reward records, WoDeYaoQingActivity with op xianjin, from the invite page. Only
 * a logged-in user gets there; anyone else sees a login toast.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 邀请有奖的“邀请收益”：奖励记录（需登录）
 */
class ProfitClickListener implements OnClickListener {
	private final YaoQingYouJiangActivity activity;

	ProfitClickListener(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isLogin()) {
			activity.showToast("请先登录");
			return;
		}
		Intent intent = new Intent(activity, WoDeYaoQingActivity.class);
		intent.putExtra("op", "xianjin");
		activity.startActivity(intent);
	}
}
