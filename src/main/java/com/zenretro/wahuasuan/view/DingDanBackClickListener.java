/*
 * Unlike a plain finish, going back from the order list returns RESULT_OK to the caller through
 * the activity's setResultFinish.
 */
package com.zenretro.wahuasuan.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 订单列表的返回
 */
class DingDanBackClickListener implements OnClickListener {
	private final DingDanActivity activity;

	DingDanBackClickListener(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResultFinish(Activity.RESULT_OK);
	}
}
