/*
 * Opens the Alipay binding screen from the mall order page. The screen is addressed by a
 * class-name string, so renaming that activity breaks this link without a compile error.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 商城订单“等待返利”时的“绑定支付宝”
 */
class MallBindAlipayClickListener implements OnClickListener {
	private final DingDanActivity activity;

	MallBindAlipayClickListener(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent().setClassName(activity, "com.zenretro.wahuasuan.view.EditAlipayActivity"));
	}
}
