/*
 * Requests an SMS login code. It checks the number, shows the tip and starts the button countdown,
 * then fetches the code on a background thread and posts the reply as message 3.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

import com.zenretro.wahuasuan.data.GetData;

/**
 * 获取短信验证码：提示，开始倒计时并发送
 */
class LoginSmsCodeListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginSmsCodeListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String mobile = LoginHandler.readMobile(activity);
		if (mobile == null) {
			return;
		}
		activity.showVerifyTip("1");
		// The counter is reset before message 2 is posted, so the countdown starts from
		// countdownLimit.
		activity.elapsedSeconds = 0;
		activity.handler.sendEmptyMessage(2);
		new Thread() {
			public void run() {
				activity.handler.obtainMessage(3, GetData.getLoginCode(activity, mobile, "1")).sendToTarget();
			}
		}.start();
	}
}
