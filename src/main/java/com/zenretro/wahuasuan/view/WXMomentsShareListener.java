/*
 * Keeps the URL, title and message given at construction. On click it passes them to
 * ShareUtils.shareToWechat with 1, where WXShareListener passes 0.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenretro.wahuasuan.utils.ShareUtils;

/**
 * 把网页分享到微信朋友圈
 */
class WXMomentsShareListener implements OnClickListener {
	private final WeiXinShareActivity activity;
	private final String url;
	private final String title;
	private final String message;

	WXMomentsShareListener(WeiXinShareActivity activity, String url, String title, String message) {
		this.activity = activity;
		this.url = url;
		this.title = title;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		ShareUtils.shareToWechat(activity, 1, url, title, message);
	}
}
