/*
 * Checks that the phone field has exactly 11 characters after trimming, then asks for a
 * find-password code on a worker thread. The same "2" goes to both the hint dialog and the
 * request, and the reply is posted to the handler as message 1 with arg1 set to 2. Unlike the SMS
 * path, no countdown is started here.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;

/**
 * 找回密码：获取语音验证码（不倒计时）
 */
class VoiceCodeClickListener implements View.OnClickListener {
	private final ZhaoHuiPwdActivity activity;

	VoiceCodeClickListener(ZhaoHuiPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText info = (EditText) activity.findViewById(R.id.info_edit);
		final String phone = info.getText().toString().trim();
		if (phone.length() != 11) {
			info.setError("您的手机号码填写有误, 请重新填写.");
			return;
		}
		activity.showCodeHintDialog("2");
		new Thread() {
			public void run() {
				activity.handler.obtainMessage(1, 2, 0, GetData.sendFindPassCode(activity, phone, "2")).sendToTarget();
			}
		}.start();
	}
}
