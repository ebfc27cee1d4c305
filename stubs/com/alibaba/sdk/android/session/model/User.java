/* Stand-in for Alibaba's User (see com.alibaba.sdk.android.login.LoginService): id and nick of a Taobao user. */
package com.alibaba.sdk.android.session.model;

public class User {
	public String id;
	public String nick;
}
