/*
 * Opens the help activity's QQ group link through ContactQqListener.open.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 加入QQ群
 */
class QqLinkListener implements View.OnClickListener {
	private final BangZhuActivity activity;

	QqLinkListener(BangZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContactQqListener.open(activity, activity.groupQqLink);
	}
}
