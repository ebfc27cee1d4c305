/*
 * Starts WeChat authorization. If the client is installed, it registers the app, sends a SendAuth
 * request for the user-info scope and sets isOpenWeb.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

import com.zenretro.wahuasuan.config.AppConfig;
import com.tencent.mm.sdk.openapi.SendAuth;

/**
 * 微信登录：以 AppConfig.loginToken 为 state 请求授权，结果由 WXEntryActivity 登录，回到本页时 onResume 检查
 */
class LoginWeixinListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginWeixinListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.wxApi.isWXAppInstalled()) {
			activity.showToast("您还未安装微信客户端");
			return;
		}
		activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The state value is returned with the authorization result, which lets the receiver match
		// the response to this login attempt.
		req.state = AppConfig.loginToken;
		activity.showLoadingDialog("正在打开微信...");
		activity.isOpenWeb = true;
		activity.wxApi.sendReq(req);
	}
}
