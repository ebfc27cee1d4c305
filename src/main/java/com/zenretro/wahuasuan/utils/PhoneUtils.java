/*
 * Builds a device description of manufacturer, model and Android release joined by '|', with the
 * release prefixed by "Android ".
 */
package com.zenretro.wahuasuan.utils;

import android.content.Context;
import android.os.Build;

/**
 * 手机信息，随每个请求发送给服务器。
 */
public class PhoneUtils {
	public static String getInfo(Context context) {
		return Build.MANUFACTURER + "|" + Build.MODEL + "|Android " + Build.VERSION.RELEASE;
	}
}
