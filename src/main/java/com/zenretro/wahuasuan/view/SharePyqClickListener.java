/*
 * Hands the share to DoShareActivity.shareTo with the key "WechatMoments", which must match a key
 * shareTo recognises.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 分享到微信朋友圈
 */
class SharePyqClickListener implements OnClickListener {
	private final DoShareActivity activity;

	SharePyqClickListener(DoShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareTo("WechatMoments");
	}
}
