/* Stand-in for Alibaba's Session (see com.alibaba.sdk.android.login.LoginService): the signed-in Taobao user. */
package com.alibaba.sdk.android.session.model;

public class Session {
	private final User user;

	public Session(User user) {
		this.user = user;
	}

	public String getUserId() {
		return user.id;
	}

	public boolean isLogin() {
		return user != null;
	}

	public User getUser() {
		return user;
	}
}
