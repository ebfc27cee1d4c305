/*
 * Checks the find-password form field by field, stopping at the first error so only one error
 * shows. When all three fields pass, it shows a progress dialog and calls GetData.findPass on a
 * worker thread, handing the reply to the activity's handler as message 2.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;

/**
 * 找回密码：用手机号和验证码设置新密码
 */
class SubmitClickListener implements View.OnClickListener {
	private final ZhaoHuiPwdActivity activity;

	SubmitClickListener(ZhaoHuiPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText info = (EditText) activity.findViewById(R.id.info_edit);
		EditText codeEdit = (EditText) activity.findViewById(R.id.code_edit);
		EditText pwdEdit = (EditText) activity.findViewById(R.id.pwd_edit);
		final String phone = info.getText().toString().trim();
		final String code = codeEdit.getText().toString().trim();
		// Unlike phone and code, the password is not trimmed, so leading and trailing spaces are
		// kept and a password made only of spaces passes the empty check.
		final String pass = pwdEdit.getText().toString();
		// Only the length is checked, so any 11 characters after trimming are accepted.
		if (phone.length() != 11) {
			info.setError("您的手机号码填写有误, 请重新填写.");
		} else if (code.isEmpty()) {
			codeEdit.setError("请填写您的验证码,如果未收到验证码,请再次点击获取验证码.");
		} else if (pass.isEmpty()) {
			pwdEdit.setError("请填写新密码");
		} else {
			activity.showMessageDialog("提交中...");
			new Thread() {
				public void run() {
					activity.handler.obtainMessage(2, GetData.findPass(activity, phone, code, pass)).sendToTarget();
				}
			}.start();
		}
	}
}
