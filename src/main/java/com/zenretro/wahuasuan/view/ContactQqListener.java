/*
 * Opens the support QQ chat link held by the help screen through an ACTION_VIEW intent. open is
 * static, so any BaseActivity can reuse it with its own link.
 */
package com.zenretro.wahuasuan.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 联系在线客服：打开客服QQ会话
 */
class ContactQqListener implements View.OnClickListener {
	private final BangZhuActivity activity;

	ContactQqListener(BangZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		open(activity, activity.serviceQqLink);
	}

	/**
	 * 打开QQ的链接，没有安装QQ时提示
	 */
	static void open(BaseActivity activity, String link) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (ActivityNotFoundException e) {
			activity.showToast("请先安装QQ");
		}
	}
}
