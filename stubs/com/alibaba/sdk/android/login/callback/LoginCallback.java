/* Stand-in for Alibaba's LoginCallback (see com.alibaba.sdk.android.login.LoginService). */
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback {
	void onSuccess(Session session);

	void onFailure(int code, String message);
}
