/*
 * Requests a voice verification code, type 2, for the entered number and posts the reply as
 * message 3. Unlike the SMS path, it does not start the button countdown.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

import com.zenretro.wahuasuan.data.GetData;

/**
 * 获取语音验证码：提示并发送
 */
class LoginVoiceCodeListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginVoiceCodeListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String mobile = LoginHandler.readMobile(activity);
		if (mobile == null) {
			return;
		}
		activity.showVerifyTip("2");
		new Thread() {
			public void run() {
				activity.handler.obtainMessage(3, GetData.getLoginCode(activity, mobile, "2")).sendToTarget();
			}
		}.start();
	}
}
