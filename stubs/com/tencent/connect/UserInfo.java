/*
 * Stand-in for Tencent QQ Connect's UserInfo (a sign-in service that can't be had here):
 * answers the nickname of the stand-in account while its token is signed in.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (token.getAccessToken() == null) {
			listener.onError(new UiError(100030, "not signed in", null));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("nickname", Tencent.nickname));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
