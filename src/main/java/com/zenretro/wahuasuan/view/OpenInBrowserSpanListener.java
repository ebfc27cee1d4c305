/*
 * Counterpart span that stores iswebopentaobao as 1 so items open in the browser. It passes the
 * two answer ids to setGoneVisibility in the opposite order from the in-app span.
 */
package com.zenretro.wahuasuan.view;

import android.text.style.ClickableSpan;
import android.view.View;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;

/**
 * 以后在浏览器中打开淘宝商品（配置 iswebopentaobao）
 */
class OpenInBrowserSpanListener extends ClickableSpan {
	private final BangZhuActivity activity;

	OpenInBrowserSpanListener(BangZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		ConfigsDBHelper.getInstance(activity).setValue("iswebopentaobao", "1");
		activity.setGoneVisibility(R.id.answer10, R.id.open_answer10);
		activity.showToast("已设置为在浏览器中打开商品");
	}
}
