/*
 * Opens the red-packet campaign in WebDetailActivity. The intent carries a title, recttype 1 and a
 * second page address for the user's own packets, built from the uid in the user map.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 邀请有奖的“邀请红包”：在网页中打开红包活动，可查看我的红包
 */
class RedPacketClickListener implements OnClickListener {
	private final YaoQingYouJiangActivity activity;

	RedPacketClickListener(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WebDetailActivity.class);
		intent.putExtra("url", "http://www.share.example/?m=hongbao");
		intent.putExtra("title", "邀请红包");
		// 右上角“我的红包”打开的页面
		intent.putExtra("myhb", "http://www.share.example/?m=user&a=hongbao&uid=" + activity.toStr(activity.getUserMap().get("uid")));
		intent.putExtra("recttype", "1");
		activity.startActivity(intent);
	}
}
