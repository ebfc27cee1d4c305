/*
 * Closes the rebate dialog when its last button is tapped. Unlike the first button, it records
 * nothing in the config store.
 */
package com.zenretro.wahuasuan.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 返利提示框的“我知道了”
 */
class FanliDialogLastButtonListener implements OnClickListener {
	private final WebDetailActivity activity;
	private final AlertDialog dialog;

	FanliDialogLastButtonListener(WebDetailActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
