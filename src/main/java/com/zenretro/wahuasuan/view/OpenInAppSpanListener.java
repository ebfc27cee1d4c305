/*
 * Clickable span on the help page. It stores an empty iswebopentaobao setting so Taobao items open
 * in the app, swaps which answer view is shown and confirms with a toast.
 */
package com.zenretro.wahuasuan.view;

import android.text.style.ClickableSpan;
import android.view.View;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;

/**
 * 以后在app中打开淘宝商品（清空配置 iswebopentaobao）
 */
class OpenInAppSpanListener extends ClickableSpan {
	private final BangZhuActivity activity;

	OpenInAppSpanListener(BangZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		ConfigsDBHelper.getInstance(activity).setValue("iswebopentaobao", "");
		activity.setGoneVisibility(R.id.open_answer10, R.id.answer10);
		activity.showToast("已设置为在app中打开商品");
	}
}
