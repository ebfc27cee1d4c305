/*
 * Copies the support QQ number from the help screen to the clipboard and confirms with a toast.
 * copy is static, so other screens can reuse it with any BaseActivity.
 */
package com.zenretro.wahuasuan.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * 复制客服QQ号
 */
class ChatQqListener implements View.OnClickListener {
	private final BangZhuActivity activity;

	ChatQqListener(BangZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		copy(activity, activity.serviceQq, "客服QQ号已复制");
	}

	/**
	 * 复制到剪贴板并提示
	 */
	static void copy(BaseActivity activity, String text, String tip) {
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
		activity.showToast(tip);
	}
}
