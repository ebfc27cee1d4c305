/*
 * Stand-in for Tencent QQ Connect's Tencent entry point (a sign-in service that can't be had here).
 * login() signs in the stand-in QQ account at once: it sets the shared token of the app id and
 * answers onComplete with openid and access_token.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** The stand-in QQ account that every sign-in returns. */
	public static String openId = "QQ0001";
	public static String accessToken = "qqtoken0001";
	public static String nickname = "QQ用户";

	private final QQToken token;

	private Tencent(QQToken token) {
		this.token = token;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context).getQQToken());
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		token.setAccessToken(openId, accessToken);
		try {
			JSONObject values = new JSONObject();
			values.put("openid", openId);
			values.put("access_token", accessToken);
			listener.onComplete(values);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
		return 0;
	}
}
