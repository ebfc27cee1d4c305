/*
 * Opens the user agreement in an external browser, building the address by appending
 * agreement.html to HelpConfig.siteUrl.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenretro.wahuasuan.config.HelpConfig;

/**
 * 用户协议，在浏览器中打开
 */
class LoginAgreementListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginAgreementListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The file name is joined as a plain string, so siteUrl has to end with a slash to form
		// the intended path.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HelpConfig.siteUrl + "agreement.html")));
	}
}
