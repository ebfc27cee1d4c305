/*
 * Copies appName, which FaqLoader fills from qun_name, through ChatQqListener.copy and shows a
 * hint toast.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 复制公众号，在微信中搜索关注
 */
class GroupQqCopyListener implements View.OnClickListener {
	private final BangZhuActivity activity;

	GroupQqCopyListener(BangZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChatQqListener.copy(activity, activity.appName, "公众号已复制，请在微信中搜索关注");
	}
}
