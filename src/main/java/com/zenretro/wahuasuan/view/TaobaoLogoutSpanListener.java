/*
 * A clickable text span on the help screen that logs out of the Alibaba SDK login service. On
 * success it hides the way_to_solve view and shows a toast; on failure it shows the SDK's failure
 * message as a toast.
 */
package com.zenretro.wahuasuan.view;

import android.text.style.ClickableSpan;
import android.view.View;

import com.zenretro.wahuasuan.R;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;

/**
 * 退出当前淘宝账号
 */
class TaobaoLogoutSpanListener extends ClickableSpan {
	private final BangZhuActivity activity;

	TaobaoLogoutSpanListener(BangZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		AlibabaSDK.getService(LoginService.class).logout(activity, new LogoutCallback() {
			@Override
			public void onSuccess() {
				// The callbacks touch views directly, so this relies on the SDK calling them on
				// the UI thread.
				activity.setGone(R.id.way_to_solve);
				activity.showToast("已退出淘宝账号");
			}

			@Override
			public void onFailure(int code, String message) {
				activity.showToast(message);
			}
		});
	}
}
