/*
 * Empties the mobile number input on the login screen; activity.mobile keeps its last value until
 * readMobile runs again.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;

/**
 * 清除手机号
 */
class LoginMobileClearListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginMobileClearListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((EditText) activity.findViewById(R.id.person_mine_login_input_mobile)).setText("");
	}
}
