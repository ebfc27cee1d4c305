/*
 * Restarts DingDanActivity with op=dingdan and finishes the current one.
 * overridePendingTransition(0, 0) turns off the transition, so switching tabs looks like an
 * in-place reload.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * “淘宝/天猫订单”标签：重新打开淘宝订单
 */
class TaobaoOrdersTabClickListener implements OnClickListener {
	private final DingDanActivity activity;

	TaobaoOrdersTabClickListener(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, DingDanActivity.class).putExtra("op", "dingdan"));
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
}
