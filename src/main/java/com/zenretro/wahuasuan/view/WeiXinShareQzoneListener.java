/*
 * Keeps the URL, title and message given at construction, and on each click passes them with the
 * platform name "QZone" to ShareUtils.shareToPlatform for the share activity.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenretro.wahuasuan.utils.ShareUtils;

/**
 * 把网页分享到QQ空间
 */
class WeiXinShareQzoneListener implements OnClickListener {
	private final WeiXinShareActivity activity;
	private final String url;
	private final String title;
	private final String message;

	WeiXinShareQzoneListener(WeiXinShareActivity activity, String url, String title, String message) {
		this.activity = activity;
		this.url = url;
		this.title = title;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		ShareUtils.shareToPlatform(activity, "QZone", url, title, message);
	}
}
