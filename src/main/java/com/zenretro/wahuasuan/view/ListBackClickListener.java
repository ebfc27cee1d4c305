/*
 * Closes the complaint record list screen when its back control is tapped, by finishing the
 * activity it was built with.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 申诉记录的返回
 */
class ListBackClickListener implements OnClickListener {
	private final ZhaohuiDetailListActivity activity;

	ListBackClickListener(ZhaohuiDetailListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
