/*
 * Stand-in for Alibaba's LoginService (Taobao sign-in, a service that can't be had here).
 * showLogin() signs in the stand-in Taobao account at once and answers onSuccess with its session;
 * getSession() is that session until logout().
 */
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

public class LoginService {
	/** The stand-in Taobao account that every sign-in returns. */
	public static String userId = "TB0001";
	public static String nick = "tb_buyer";
	private Session session = new Session(null);

	public void showLogin(Activity activity, LoginCallback callback) {
		User user = new User();
		user.id = userId;
		user.nick = nick;
		session = new Session(user);
		callback.onSuccess(session);
	}

	public Session getSession() {
		return session;
	}

	public void logout(Activity activity, LogoutCallback callback) {
		session = new Session(null);
		callback.onSuccess();
	}
}
