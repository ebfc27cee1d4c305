/*
 * Makes the support text in the invite rules clickable. It copies the QQ number from string
 * resources, then tries a QQ chat intent built from that number.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.utils.HelperUtils;

/**
 * 规则里的“联系客服”：复制客服QQ号并打开QQ对话（没有QQ时只复制）
 */
class ContactServiceSpan extends ClickableSpan {
	private final YaoQingYouJiangActivity activity;

	ContactServiceSpan(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		String qq = activity.getString(R.string.customer_qq);
		HelperUtils.copy(activity, qq);
		activity.showToast("客服QQ号已复制");
		// Any failure to start the chat is caught and ignored. The number stays copied and the
		// toast has already been shown.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1")));
		} catch (Exception e) {
		}
	}
}
