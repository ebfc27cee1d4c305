/*
 * A clickable span that tries to open a chat through the mqqwpa URL scheme. When no installed app
 * handles that URL, it falls back to a toast that shows the number.
 */
package com.zenretro.wahuasuan.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 说明文字里的“联系客服”：打开与客服QQ的对话，没有装QQ时提示客服QQ号。
 */
class ExplainLinkSpan extends ClickableSpan {
	private EditAlipayActivity activity;

	ExplainLinkSpan(EditAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1";
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			activity.showToast("请添加客服QQ：100000001");
		}
	}
}
