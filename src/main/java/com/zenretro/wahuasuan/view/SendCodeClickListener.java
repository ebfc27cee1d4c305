/*
 * Requests an SMS code for password recovery. After an 11-character check, it shows the hint
 * dialog and starts the 504 countdown on PwdHandler. It then posts the server reply as message 1
 * with arg1 1.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;

/**
 * 找回密码：获取短信验证码，并开始倒计时
 */
class SendCodeClickListener implements View.OnClickListener {
	private final ZhaoHuiPwdActivity activity;

	SendCodeClickListener(ZhaoHuiPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText info = (EditText) activity.findViewById(R.id.info_edit);
		final String phone = info.getText().toString().trim();
		// 手机号必须为11位
		if (phone.length() != 11) {
			// setError shows the message on the input field itself instead of in a toast.
			info.setError("您的手机号码填写有误, 请重新填写.");
			return;
		}
		activity.showCodeHintDialog("1");
		// codeSent must be true before message 504 so the handler keeps counting down.
		activity.codeSent = true;
		activity.handler.sendEmptyMessage(504);
		new Thread() {
			public void run() {
				activity.handler.obtainMessage(1, 1, 0, GetData.sendFindPassCode(activity, phone, "1")).sendToTarget();
			}
		}.start();
	}
}
