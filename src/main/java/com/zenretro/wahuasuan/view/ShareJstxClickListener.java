/*
 * Hands the share to DoShareActivity.shareTo with the platform key "QQ", which must match a key
 * shareTo accepts.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 分享到QQ好友
 */
class ShareJstxClickListener implements OnClickListener {
	private final DoShareActivity activity;

	ShareJstxClickListener(DoShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareTo("QQ");
	}
}
