/*
 * Hands the share to DoShareActivity.shareTo with the platform key "SinaWeibo", which must match a
 * key shareTo accepts.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 分享到新浪微博
 */
class ShareTwClickListener implements OnClickListener {
	private final DoShareActivity activity;

	ShareTwClickListener(DoShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareTo("SinaWeibo");
	}
}
