/*
 * Opens EditAlipayActivity by its class-name string rather than a class reference, so renaming
 * that class is not caught at compile time.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 淘宝订单“延迟打款”时的“绑定支付宝”
 */
class TaobaoBindAlipayClickListener implements OnClickListener {
	private final DingDanActivity activity;

	TaobaoBindAlipayClickListener(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent().setClassName(activity, "com.zenretro.wahuasuan.view.EditAlipayActivity"));
	}
}
