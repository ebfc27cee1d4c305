/*
 * Turns login-screen messages into UI updates on the handler's thread, working with the click
 * listeners that post 2, 3 and 4. Message 2 reschedules itself every second to count down on the
 * code button until elapsedSeconds reaches countdownLimit, then posts 1 to reset the button.
 * Message 3 handles the code-request reply and message 4 the login reply. readMobile and toMap are
 * shared with those listeners, and all of them read and write fields of the login activity.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 登录页的消息：1 验证码按钮复位，2 倒计时（每秒一次，共 countdownLimit 秒），3 验证码发送结果，
 * 4 登录结果（obj 为返回，data 中 logintype、loginkey）
 */
@SuppressLint("HandlerLeak")
class LoginHandler extends Handler {
	private final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * 读取手机号，格式不对时提示并返回null
	 */
	static String readMobile(LoginActivity activity) {
		// The trimmed text is stored on activity.mobile even when it is rejected. The pattern
		// needs exactly 11 digits starting with 1: 13800000000 passes, while a 10-digit number or
		// one starting with 2 fails.
		activity.mobile = ((EditText) activity.findViewById(R.id.person_mine_login_input_mobile)).getText().toString().trim();
		if (!activity.mobile.matches("1\\d{10}")) {
			activity.showToast("请输入正确的手机号码");
			return null;
		}
		return activity.mobile;
	}

	/**
	 * Only the first array element is parsed; a null or empty array yields null, which callers
	 * report as a network timeout.
	 */
	static HashMap<String, Object> toMap(String[] result) {
		return result == null || result.length == 0 ? null : ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
	}

	@Override
	public void handleMessage(Message msg) {
		TextView codeButton = (TextView) activity.findViewById(R.id.login_sms_code);
		switch (msg.what) {
		case 1:
			// Drops any pending tick so the reset is not overwritten by a countdown step a second
			// later.
			removeMessages(2);
			activity.elapsedSeconds = 0;
			codeButton.setText("获取验证码");
			codeButton.setEnabled(true);
			break;
		case 2:
			// With countdownLimit 60, the first tick shows 60 and sets elapsedSeconds to 1; the
			// tick that shows 1 sets it to 60, and the 61st tick resets the button.
			if (activity.elapsedSeconds >= activity.countdownLimit) {
				sendEmptyMessage(1);
				break;
			}
			codeButton.setEnabled(false);
			codeButton.setText("重新获取(" + (activity.countdownLimit - activity.elapsedSeconds) + ")");
			activity.elapsedSeconds++;
			sendEmptyMessageDelayed(2, 1000);
			break;
		case 3:
			HashMap<String, Object> reply = toMap((String[]) msg.obj);
			if (reply == null) {
				activity.showToast("网络超时,获取验证码失败!");
			} else {
				activity.showToast(activity.toStr(reply.get("msg")));
			}
			// Only code "1" marks the code as sent; any other code or no reply stops the countdown
			// through message 1.
			if (reply != null && "1".equals(activity.toStr(reply.get("code")))) {
				activity.isSendSuccess = true;
			} else {
				sendEmptyMessage(1);
			}
			break;
		case 4:
			// The dialog is dismissed before anything else, so it closes on every outcome,
			// including a timeout.
			activity.dismissLoading();
			HashMap<String, Object> user = toMap((String[]) msg.obj);
			if (user == null) {
				activity.showToast("网络超时,登录失败!");
			} else if (!user.containsKey("code")) { // 成功
				String loginkey = msg.getData().getString("loginkey");
				user.put("logintype", msg.getData().getString("logintype"));
				// A loginkey in the message data, which the Taobao login sets, takes precedence
				// over the loginkey in the server reply.
				user.put("loginkey", loginkey != null ? loginkey : activity.toStr(user.get("loginkey")));
				user.put("loginpass", "");
				activity.setUser(user);
				activity.showToast("登录成功");
				activity.setResultFinish(LoginActivity.RESULT_OK);
			} else {
				activity.showToast(activity.toStr(user.get("msg")));
			}
			break;
		default:
			break;
		}
	}
}
