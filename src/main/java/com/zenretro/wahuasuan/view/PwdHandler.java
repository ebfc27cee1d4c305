/*
 * Handles password-recovery messages on the handler's thread. Message 504 is a self-rescheduling
 * one-second countdown on the code button, 1 is the verification-code reply and 2 the password
 * reset reply. It shares codeSent, count and countdownSeconds with the activity, and
 * resetCountdown puts them back to their idle values.
 */
package com.zenretro.wahuasuan.view;

import android.os.Handler;
import android.os.Message;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 找回密码：504 验证码倒计时；1 验证码的回复（arg1 1短信 2语音）；2 重置密码的回复
 */
class PwdHandler extends Handler {
	private final ZhaoHuiPwdActivity activity;

	PwdHandler(ZhaoHuiPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 504:
			// A tick that arrives after a reset finds codeSent false and is dropped, which ends
			// the chain.
			if (!activity.codeSent) {
				break;
			}
			activity.findViewById(R.id.code_btn).setEnabled(false);
			// The post-decrement shows the value before it drops. Starting at 120, the first tick
			// shows 120 and leaves 119; the tick that shows 1 leaves 0 and triggers the reset.
			activity.setText(R.id.code_btn, "重新获取(" + activity.countdownSeconds-- + ")");
			activity.count++;
			if (activity.countdownSeconds == 0) {
				resetCountdown();
				break;
			}
			sendEmptyMessageDelayed(504, 1000);
			break;
		case 1:
			HashMap<String, Object> reply = reply(msg.obj);
			// A refused SMS code stops the countdown so that the button can be used again.
			if (msg.arg1 == 1 && (reply == null || !"1".equals(String.valueOf(reply.get("code"))))) {
				resetCountdown();
			}
			activity.showToast(reply == null ? "网络超时,获取验证码失败!" : String.valueOf(reply.get("msg")));
			break;
		case 2:
			activity.dismissDialog();
			reply = reply(msg.obj);
			activity.showToast(reply == null ? "网络超时,找回密码失败!" : String.valueOf(reply.get("msg")));
			// The screen closes only on code "1"; the toast shows the server message either way.
			if (reply != null && "1".equals(String.valueOf(reply.get("code")))) {
				activity.finish();
			}
			break;
		}
	}

	private void resetCountdown() {
		removeMessages(504);
		activity.codeSent = false;
		activity.count = 0;
		activity.countdownSeconds = 120;
		activity.setText(R.id.code_btn, "获取验证码");
		activity.findViewById(R.id.code_btn).setEnabled(true);
	}

	/**
	 * Same parsing as LoginHandler.toMap: only the first array element is read, and null or empty
	 * means a timeout.
	 */
	private static HashMap<String, Object> reply(Object obj) {
		String[] result = (String[]) obj;
		return result == null || result.length == 0 ? null : ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
	}
}
