/*
 * Finishes YanZhengActivity when its back control is clicked, without setting a result and leaving
 * any countdown state unchanged.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 手机验证：返回
 */
class YanZhengBackListener implements View.OnClickListener {
	private YanZhengActivity activity;

	YanZhengBackListener(YanZhengActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
