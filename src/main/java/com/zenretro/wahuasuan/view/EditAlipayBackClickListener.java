/*
 * Finishes the Alipay binding screen without setting a result, so the caller receives the default
 * cancel result.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 绑定支付宝：返回
 */
class EditAlipayBackClickListener implements View.OnClickListener {
	private EditAlipayActivity activity;

	EditAlipayBackClickListener(EditAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
