/*
 * Dismisses the tip dialog given at construction when the OK view is clicked. The detail screen
 * itself is left unchanged.
 */
package com.zenretro.wahuasuan.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 订单详情提示框的“我知道了”
 */
class DetailTipOkListener implements OnClickListener {
	private final DingDanDetailActivity activity;
	private final AlertDialog dialog;

	DetailTipOkListener(DingDanDetailActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
