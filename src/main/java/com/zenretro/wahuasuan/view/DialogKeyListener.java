/*
 * Consumes back and search by returning true, so those keys cannot close the password recovery
 * prompt. Other keys return false and pass through.
 */
package com.zenretro.wahuasuan.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 找回密码：验证码提示框屏蔽返回键和搜索键
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
	private final ZhaoHuiPwdActivity activity;

	DialogKeyListener(ZhaoHuiPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
