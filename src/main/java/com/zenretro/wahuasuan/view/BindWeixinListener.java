/*
 * Starts WeChat authorization from the binding screen, then begins the status poll that detects
 * when the binding completes.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

import com.zenretro.wahuasuan.config.AppConfig;
import com.tencent.mm.sdk.openapi.SendAuth;

/**
 * 绑定微信：以 AppConfig.bindingTag 为 state 请求授权，微信回调（WXEntryActivity）完成绑定，
 * 本页等待并查询绑定状态
 */
class BindWeixinListener implements View.OnClickListener {
	private final BangDingActivity activity;

	BindWeixinListener(BangDingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.wxApi.isWXAppInstalled()) {
			activity.showToast("您还未安装微信客户端");
			return;
		}
		// The dialog stays up for the whole poll; BindHandler dismisses it once polling ends.
		activity.showBindingDialog(true);
		activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = AppConfig.bindingTag;
		activity.wxApi.sendReq(req);
		// Schedules the first poll tick after 2 seconds. BindHandler's WAIT case then increments
		// its counter and checks the status again.
		activity.handler.sendEmptyMessageDelayed(BindHandler.WAIT, 2000);
	}
}
