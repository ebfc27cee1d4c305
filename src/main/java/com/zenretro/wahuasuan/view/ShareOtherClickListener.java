/*
 * Hands the share to DoShareActivity.shareTo with the key "Other", which must match a key shareTo
 * recognises.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 分享到其他（系统分享）
 */
class ShareOtherClickListener implements OnClickListener {
	private final DoShareActivity activity;

	ShareOtherClickListener(DoShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareTo("Other");
	}
}
