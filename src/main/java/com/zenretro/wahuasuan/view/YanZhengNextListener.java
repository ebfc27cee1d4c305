/*
 * Handles the step-one "next" click: reads the typed code, stops with an inline error if it is
 * blank, and otherwise shows a loading dialog and gives YanZhengHandler a CHECK request that calls
 * GetData.setPhone with the stored phone.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;

/**
 * 第1步“下一步”：用原手机收到的验证码验证原手机号，通过后由 YanZhengHandler 打开第2步。
 */
class YanZhengNextListener implements View.OnClickListener {
	private YanZhengActivity activity;

	YanZhengNextListener(YanZhengActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText codeEdit = (EditText) activity.findViewById(R.id.yanzheng_code);
		// Trimmed first, so a code of only spaces counts as blank.
		final String code = codeEdit.getText().toString().trim();
		if (code.equals("")) {
			codeEdit.setError("请填写您的验证码,如果未收到验证码,请再次点击获取验证码.");
			return;
		}
		// The phone is taken from the activity's user map, not from a field, so only the code is
		// typed on this step.
		final String phone = activity.toStr(activity.getUserMap().get("phone"));
		activity.showLoadingDialog("验证中...");
		((YanZhengHandler) activity.handler).request(YanZhengHandler.CHECK, new YanZhengHandler.Request() {
			public String[] run() {
				return GetData.setPhone(activity, "check", phone, code);
			}
		});
	}
}
