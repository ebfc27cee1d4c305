/*
 * Opens the complaint record list from the order complaint screen. This screen stays on the back
 * stack.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 订单申诉：申诉记录
 */
class ComplaintOneRecordListener implements View.OnClickListener {
	private final ZhaoHuiOneActivity activity;

	ComplaintOneRecordListener(ZhaoHuiOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(ZhaohuiDetailListActivity.class);
	}
}
