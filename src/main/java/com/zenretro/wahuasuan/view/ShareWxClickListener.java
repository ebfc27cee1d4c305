/*
 * Hands the share to DoShareActivity.shareTo with the platform key "Wechat", which must match a
 * key shareTo accepts.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 分享到微信好友
 */
class ShareWxClickListener implements OnClickListener {
	private final DoShareActivity activity;

	ShareWxClickListener(DoShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareTo("Wechat");
	}
}
