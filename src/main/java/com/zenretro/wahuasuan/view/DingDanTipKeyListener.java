/*
 * Returns true for back and search so they are handled here and never close the order tip dialog.
 * All other keys return false and get default handling.
 */
package com.zenretro.wahuasuan.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

/**
 * 订单提示框屏蔽返回键和搜索键，只能点“我知道了”关闭
 */
class DingDanTipKeyListener implements OnKeyListener {
	private final DingDanActivity activity;

	DingDanTipKeyListener(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
