/*
 * Finishes YaoQingYouJiangActivity when its return control is clicked, with no result set here.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 邀请有奖的返回
 */
class YaoQingReturnListener implements OnClickListener {
	private final YaoQingYouJiangActivity activity;

	YaoQingReturnListener(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
