/*
 * Asks for a voice code (type "2") for the number in the phone field once its trimmed text has 11
 * characters; otherwise it sets an error on the field and sends nothing.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;

/**
 * 收不到短信时的语音验证码：第1步打到原手机，其余打到填写的手机号。
 */
class YanZhengCancelListener implements View.OnClickListener {
	private YanZhengActivity activity;

	YanZhengCancelListener(YanZhengActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText phone = (EditText) activity.findViewById(R.id.yanzheng_phone);
		if (phone.getText().toString().trim().length() != 11) {
			phone.setError("您的手机号码填写有误, 请重新填写.");
			return;
		}
		// Unlike the SMS button, this path ignores codeSent and starts no countdown.
		activity.showCodeTipDialog("2");
		((YanZhengHandler) activity.handler).sendCode(phone.getText().toString().trim(), "2");
	}
}
