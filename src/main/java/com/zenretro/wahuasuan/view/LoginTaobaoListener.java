/*
 * Signs in through the Alibaba SDK login UI. On success, it sends the Taobao nick and user id to
 * the server through GetData.kjlogin on a worker thread and posts the result as message 4. The
 * loading dialog shown first is closed by LoginHandler after that message, or by onFailure.
 */
package com.zenretro.wahuasuan.view;

import android.os.Message;
import android.view.View;

import com.zenretro.wahuasuan.data.GetData;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;

/**
 * 淘宝登录（阿里百川）：授权后以 act=kjlogin 登录
 */
class LoginTaobaoListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginTaobaoListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.hasNetWork()) {
			activity.showToast("网络连接不可用，请稍后重试");
			return;
		}
		activity.showLoadingDialog("正在登录中...");
		AlibabaSDK.getService(LoginService.class).showLogin(activity, new LoginCallback() {
			@Override
			public void onSuccess(final Session session) {
				// The server call runs on its own thread, and the handler brings the reply back to
				// the login screen.
				new Thread() {
					public void run() {
						Message msg = activity.handler.obtainMessage(4, GetData.kjlogin(activity, "taobao", session.getUser().nick, session.getUserId()));
						msg.getData().putString("logintype", "taobao");
						// The user id goes in as loginkey, so LoginHandler stores it in place of
						// any server value.
						msg.getData().putString("loginkey", session.getUserId());
						msg.sendToTarget();
					}
				}.start();
			}

			@Override
			public void onFailure(int code, String message) {
				activity.dismissLoading();
				activity.showToast("授权取消");
			}
		});
	}
}
