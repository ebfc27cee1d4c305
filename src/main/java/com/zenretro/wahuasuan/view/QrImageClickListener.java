/*
 * Tapping the QR image on the invite page opens the share dialog through showShareDialog.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 邀请有奖：显示邀请链接的二维码
 */
class QrImageClickListener implements OnClickListener {
	private final YaoQingYouJiangActivity activity;

	QrImageClickListener(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showShareDialog();
	}
}
