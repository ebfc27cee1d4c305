/*
 * Opens another WebDetailActivity on the URL from this page's "myhb" intent extra, with the title
 * 我的红包 and "isreturn" set to "true". It starts the page for a result under request code 1, so the
 * activity can tell this return apart from others.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 我的红包：打开 myhb 网页，返回后重新加载本页
 */
class WebDetailHongBaoListener implements OnClickListener {
	private final WebDetailActivity activity;
	private final Intent intent;

	WebDetailHongBaoListener(WebDetailActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onClick(View v) {
		Intent hongbao = new Intent(activity, WebDetailActivity.class);
		hongbao.putExtra("url", intent.getStringExtra("myhb"));
		hongbao.putExtra("title", "我的红包");
		hongbao.putExtra("isreturn", "true");
		activity.startActivityForResult(hongbao, 1);
	}
}
