/*
 * Gives page JavaScript the cached user's uid through one @JavascriptInterface method. It reads
 * UserCache on every call, so a login or logout shows without reloading.
 */
package com.zenretro.wahuasuan.view;

import android.webkit.JavascriptInterface;

import com.zenretro.wahuasuan.cache.UserCache;

/**
 * 网页中的 JS 对象 "android"
 */
class WebDetailJsInterface {
	private final WebDetailActivity activity;

	WebDetailJsInterface(WebDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * 当前用户的 uid，未登录为 ""
	 */
	@JavascriptInterface
	public String getUid() {
		Object uid = UserCache.getUser(activity).get("uid");
		return uid == null ? "" : String.valueOf(uid);
	}
}
