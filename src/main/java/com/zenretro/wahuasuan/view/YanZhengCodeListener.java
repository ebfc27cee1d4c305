/*
 * Asks for an SMS code (type "1") for the trimmed phone number when it has 11 characters. It shows
 * the tip dialog, then starts the resend countdown through YanZhengHandler.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;

/**
 * 获取短信验证码：发往填写的手机号（绑定或新手机），提示后开始倒计时。
 */
class YanZhengCodeListener implements View.OnClickListener {
	private YanZhengActivity activity;

	YanZhengCodeListener(YanZhengActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// While a countdown runs, codeSent is true, so repeated taps send nothing until
		// YanZhengHandler clears it.
		if (activity.codeSent) {
			return;
		}
		EditText phone = (EditText) activity.findViewById(R.id.yanzheng_phone);
		if (phone.getText().toString().trim().length() != 11) {
			phone.setError("您的手机号码填写有误, 请重新填写.");
			return;
		}
		activity.showCodeTipDialog("1");
		((YanZhengHandler) activity.handler).sendCode(phone.getText().toString().trim(), "1");
		((YanZhengHandler) activity.handler).startCountdown();
	}
}
