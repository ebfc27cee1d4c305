/*
 * Stand-in for ShareSDK's resource helper cn.sharesdk.framework.utils.R (see ShareSDK): the SDK's
 * cache folder on the device.
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {
	/** The SDK's cache folder (with a trailing "/"), made if missing; category names a subfolder. */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "ShareSDK" : "ShareSDK/" + category);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
