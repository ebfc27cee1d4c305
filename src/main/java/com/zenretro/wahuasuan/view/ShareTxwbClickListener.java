/*
 * Hands the share to DoShareActivity.shareTo with the key "TencentWeibo", which must match a key
 * shareTo recognises.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 分享到腾讯微博
 */
class ShareTxwbClickListener implements OnClickListener {
	private final DoShareActivity activity;

	ShareTxwbClickListener(DoShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareTo("TencentWeibo");
	}
}
