/*
 * Stand-in for Alibaba's AlibabaSDK (Taobao sign-in, a service that can't be had here): hands out
 * the stand-in LoginService.
 */
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.login.LoginService;

public class AlibabaSDK {
	private static final LoginService LOGIN = new LoginService();

	public static <T> T getService(Class<T> type) {
		return type == LoginService.class ? type.cast(LOGIN) : null;
	}
}
