/*
 * Opens the order complaint screen from the orders page. ZhaoHuiOneActivity is named by a string,
 * so a rename is not caught at compile time.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * “找不到订单？”：打开订单申诉（找回订单）
 */
class QueryOrderClickListener implements OnClickListener {
	private final DingDanActivity activity;

	QueryOrderClickListener(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent().setClassName(activity, "com.zenretro.wahuasuan.view.ZhaoHuiOneActivity"));
	}
}
