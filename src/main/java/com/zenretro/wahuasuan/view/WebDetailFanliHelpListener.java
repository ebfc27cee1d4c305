/*
 * Opens another WebDetailActivity on a help page under HelpConfig.siteUrl: the Taobao tutorial
 * when isTaobao is 1, otherwise the mall notice for the scid extra of the intent passed in at
 * construction.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenretro.wahuasuan.config.HelpConfig;

/**
 * 返利教程（淘宝）或该商城的返利须知（scid）
 */
class WebDetailFanliHelpListener implements OnClickListener {
	private final WebDetailActivity activity;
	private final Intent intent;

	WebDetailFanliHelpListener(WebDetailActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onClick(View v) {
		Intent help = new Intent(activity, WebDetailActivity.class);
		if (activity.isTaobao == 1) {
			help.putExtra("url", HelpConfig.siteUrl + "?m=help&a=taobao");
			help.putExtra("title", "返利教程");
		} else {
			// With no scid extra, concatenating the null String puts the text "null" into the URL.
			help.putExtra("url", HelpConfig.siteUrl + "?m=mall&a=xuzhi&id=" + intent.getStringExtra("scid"));
			help.putExtra("title", "返利须知");
		}
		activity.startActivity(help);
	}
}
