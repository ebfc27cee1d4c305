/*
 * Dismisses the verification prompt dialog given at construction when clicked. The password
 * recovery screen stays open.
 */
package com.zenretro.wahuasuan.view;

import android.app.AlertDialog;
import android.view.View;

/**
 * 找回密码：关闭验证码提示框（“我知道了”）
 */
class DismissDialogClickListener implements View.OnClickListener {
	private final ZhaoHuiPwdActivity activity;
	private final AlertDialog dialog;

	DismissDialogClickListener(ZhaoHuiPwdActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
