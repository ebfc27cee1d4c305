/*
 * Closes the given BangZhuActivity when clicked.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 返回
 */
class BangZhuBackListener implements View.OnClickListener {
	private final BangZhuActivity activity;

	BangZhuBackListener(BangZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
