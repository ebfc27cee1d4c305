/*
 * Stand-in for Tencent QQ Connect's QQAuth (a sign-in service that can't be had here).
 * One token per app id, shared with com.tencent.tauth.Tencent.
 */
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;

public class QQAuth {
	private static final HashMap<String, QQToken> TOKENS = new HashMap<String, QQToken>();
	private final QQToken token;

	private QQAuth(QQToken token) {
		this.token = token;
	}

	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQToken token = TOKENS.get(appId);
		if (token == null) {
			token = new QQToken(appId);
			TOKENS.put(appId, token);
		}
		return new QQAuth(token);
	}

	public boolean isSessionValid() {
		return token.getAccessToken() != null;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token.setAccessToken(null, null);
	}
}
