/*
 * Handles the submit click: reads the trimmed phone and code, marks the first bad field with an
 * inline error, and otherwise shows a loading dialog and gives YanZhengHandler a BIND request
 * calling GetData.setPhone with both values.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;

/**
 * 提交：把填写的手机号和验证码绑定到账号（绑定，或第2步设置新手机号）。
 */
class YanZhengSubmitListener implements View.OnClickListener {
	private YanZhengActivity activity;

	YanZhengSubmitListener(YanZhengActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText phoneEdit = (EditText) activity.findViewById(R.id.yanzheng_phone);
		EditText codeEdit = (EditText) activity.findViewById(R.id.yanzheng_code);
		final String phone = phoneEdit.getText().toString().trim();
		final String code = codeEdit.getText().toString().trim();
		// Only the length is checked, so any 11 characters pass, digits or not; the phone is
		// checked first, so one click shows at most one error.
		if (phone.length() != 11) {
			phoneEdit.setError("您的手机号码填写有误, 请重新填写.");
			return;
		}
		if (code.equals("")) {
			codeEdit.setError("请填写您的验证码,如果未收到验证码,请再次点击获取验证码.");
			return;
		}
		activity.showLoadingDialog("提交中...");
		((YanZhengHandler) activity.handler).request(YanZhengHandler.BIND, new YanZhengHandler.Request() {
			public String[] run() {
				return GetData.setPhone(activity, "bind", phone, code);
			}
		});
	}
}
