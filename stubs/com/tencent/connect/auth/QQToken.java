/*
 * Stand-in for Tencent QQ Connect's QQToken (a sign-in service that can't be had here):
 * the openid and access token of the stand-in sign-in.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	String openId;
	String accessToken;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Sets the token as a finished sign-in does. */
	public void setAccessToken(String openId, String accessToken) {
		this.openId = openId;
		this.accessToken = accessToken;
	}
}
