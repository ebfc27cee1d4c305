/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK; sharing to QQ, QZone, WeChat
 * and Weibo is a service that can't be had here). Hands out a stand-in Platform by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static boolean started;

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}

	/** The platform of that name, or null before initSDK. */
	public static Platform getPlatform(Context context, String name) {
		return started ? new Platform(context, name) : null;
	}
}
