/*
 * Opens the complaint record list from the supplementary complaint screen, without finishing it or
 * setting a result.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 补充申诉：申诉记录
 */
class ComplaintRecordListener implements View.OnClickListener {
	private final ZhaoHuiActivity activity;

	ComplaintRecordListener(ZhaoHuiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(ZhaohuiDetailListActivity.class);
	}
}
