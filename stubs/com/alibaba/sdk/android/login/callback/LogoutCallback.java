/* Stand-in for Alibaba's LogoutCallback (see com.alibaba.sdk.android.login.LoginService). */
package com.alibaba.sdk.android.login.callback;

public interface LogoutCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
