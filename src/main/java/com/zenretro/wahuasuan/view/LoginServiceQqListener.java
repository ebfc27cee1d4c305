/*
 * Opens a customer service chat through the QQ app's URI scheme. If no installed app handles that
 * scheme, startActivity throws ActivityNotFoundException and a toast asks the user to install QQ.
 */
package com.zenretro.wahuasuan.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 联系客服QQ
 */
class LoginServiceQqListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginServiceQqListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1")));
		} catch (ActivityNotFoundException e) {
			activity.showToast("请先安装QQ");
		}
	}
}
