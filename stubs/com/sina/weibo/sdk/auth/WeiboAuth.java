/*
 * Stand-in for the Sina Weibo SDK's WeiboAuth (Weibo OAuth sign-in, a service that can't be had
 * here). anthorize() signs in the stand-in Weibo account at once and answers onComplete with the
 * values the sign-in returns: uid, access_token, expires_in.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class WeiboAuth {
	/** The stand-in Weibo account that every sign-in returns. */
	public static String uid = "1900000001";
	public static String accessToken = "sinatoken0001";

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", accessToken);
		values.putString("expires_in", "157679999");
		listener.onComplete(values);
	}
}
