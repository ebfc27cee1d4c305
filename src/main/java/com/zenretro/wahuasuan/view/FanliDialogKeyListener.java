/*
 * Key handling for the rebate dialog: back closes both the dialog and the web page, search is
 * consumed, and other keys pass through.
 */
package com.zenretro.wahuasuan.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 返利提示框不可取消：返回键关闭提示框并离开网页，搜索键屏蔽
 */
class FanliDialogKeyListener implements DialogInterface.OnKeyListener {
	private final WebDetailActivity activity;

	FanliDialogKeyListener(WebDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			activity.finish();
			return true;
		}
		// Returning true only for KEYCODE_SEARCH swallows that key; returning false lets the
		// dialog handle every other key normally.
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
