/*
 * Copies groupQq, which FaqLoader fills from the help reply's qun field, using
 * ChatQqListener.copy.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 复制QQ群号
 */
class GroupQqListener implements View.OnClickListener {
	private final BangZhuActivity activity;

	GroupQqListener(BangZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChatQqListener.copy(activity, activity.groupQq, "QQ群号已复制");
	}
}
