/*
 * Sends a verification code to the phone number already stored in the user map, then starts the
 * handler's countdown. While activity.codeSent is true, clicks do nothing.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

import com.zenretro.wahuasuan.R;

/**
 * 第1步（验证原手机号）：给已绑定的手机发短信验证码并开始倒计时。只在第1步创建，创建时把
 * 这一步的按钮换上：“下一步”代替提交，发往原手机的按钮代替获取验证码。
 */
class SendOldCodeListener implements View.OnClickListener {
	private YanZhengActivity activity;

	SendOldCodeListener(YanZhengActivity activity) {
		this.activity = activity;
		// Runs in the constructor, so the step's buttons switch as soon as the listener is built,
		// before any click.
		activity.setGoneVisibility(new int[] { R.id.yanzheng_submit, R.id.yanzheng_code_button }, new int[] { R.id.yanzheng_next });
	}

	@Override
	public void onClick(View v) {
		// codeSent is only read here and never changed in this class, so a repeat send depends on
		// something else clearing it.
		if (activity.codeSent) {
			return;
		}
		activity.showCodeTipDialog("1");
		((YanZhengHandler) activity.handler).sendCode(activity.toStr(activity.getUserMap().get("phone")), "1");
		((YanZhengHandler) activity.handler).startCountdown();
	}
}
