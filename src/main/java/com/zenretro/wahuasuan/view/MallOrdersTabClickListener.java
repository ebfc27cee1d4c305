/*
 * Switches to the mall orders tab by relaunching DingDanActivity with op tmall_dingdan. It turns
 * off the transition animation and finishes the current instance, so tabs do not stack.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * “其他商城订单”标签：重新打开商城订单
 */
class MallOrdersTabClickListener implements OnClickListener {
	private final DingDanActivity activity;

	MallOrdersTabClickListener(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, DingDanActivity.class).putExtra("op", "tmall_dingdan"));
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
}
