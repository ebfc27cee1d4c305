/*
 * Closes the tip dialog given at construction when the OK view is clicked. The order list screen
 * stays as it is.
 */
package com.zenretro.wahuasuan.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 订单提示框的“我知道了”
 */
class DingDanTipOkListener implements OnClickListener {
	private final DingDanActivity activity;
	private final AlertDialog dialog;

	DingDanTipOkListener(DingDanActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
