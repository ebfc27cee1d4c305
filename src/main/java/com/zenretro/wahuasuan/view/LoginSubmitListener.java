/*
 * Submits a mobile-plus-code login. The number, the code request, the code text and the network
 * are checked in turn; it then shows a loading dialog, calls the server off the main thread and
 * posts the reply as message 4 tagged with logintype mobile.
 */
package com.zenretro.wahuasuan.view;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;

/**
 * 手机号+验证码登录
 */
class LoginSubmitListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginSubmitListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (LoginHandler.readMobile(activity) == null) {
			return;
		}
		activity.code = ((EditText) activity.findViewById(R.id.person_mine_login_input_mobile_code)).getText().toString().trim();
		// Because of this order, a user who never requested a code is told so before being told
		// that the field is empty.
		if (!activity.isSendSuccess) {
			activity.showToast("请先获取验证码");
			return;
		}
		if (activity.code.equals("")) {
			activity.showToast("请输入验证码");
			return;
		}
		if (!activity.hasNetWork()) {
			activity.showToast("网络连接不可用，请稍后重试");
			return;
		}
		activity.showLoadingDialog("正在登录中...");
		new Thread() {
			public void run() {
				// No loginkey is put in the message data, so LoginHandler keeps the loginkey from
				// the server reply.
				Message msg = activity.handler.obtainMessage(4, GetData.mobileLogin(activity, activity.mobile, activity.code));
				msg.getData().putString("logintype", "mobile");
				msg.sendToTarget();
			}
		}.start();
	}
}
