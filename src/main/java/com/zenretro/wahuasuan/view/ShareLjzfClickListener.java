/*
 * Hands the share to DoShareActivity.shareTo with the platform key "QZone", which must match a key
 * shareTo accepts.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 分享到QQ空间
 */
class ShareLjzfClickListener implements OnClickListener {
	private final DoShareActivity activity;

	ShareLjzfClickListener(DoShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareTo("QZone");
	}
}
