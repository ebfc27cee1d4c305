/*
 * Loosens the current thread's StrictMode policy and checks connectivity through
 * ConnectivityManager.
 */
package com.zenretro.wahuasuan.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;

public class NetHelpers {

	@SuppressLint("NewApi")
	public static void setConnection(Context context) {
		// Above Gingerbread, replaces the current thread's policy with one that permits
		// everything, so blocking network calls, such as HttpUtils' requests, on that thread are
		// not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	public static boolean hasNet(Context context) {
		boolean result = false;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		try {
			// Wi-Fi is checked first, then mobile, and either one being CONNECTED gives true.
			NetworkInfo.State mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			result = NetworkInfo.State.CONNECTED == mobile;
			mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == mobile) {
				result = true;
			}
		} catch (Exception e) {
			// Any exception, such as a null NetworkInfo when the device lacks a network type,
			// reports true.
			return true;
		}
		return result;
	}
}
