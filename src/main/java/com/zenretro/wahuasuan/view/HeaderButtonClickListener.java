/*
 * The retry button in the appeal list header. Tapping it restarts the list load through
 * startRefresh on the activity.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 申诉记录无网络时的“重新加载”
 */
class HeaderButtonClickListener implements OnClickListener {
	private final ZhaohuiDetailListActivity activity;

	HeaderButtonClickListener(ZhaohuiDetailListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startRefresh();
	}
}
