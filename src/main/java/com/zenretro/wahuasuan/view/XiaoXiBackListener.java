/*
 * On click, passes RESULT_OK to XiaoXiActivity.setResultFinish, so the screen that started it
 * receives an OK result from this button.
 */
package com.zenretro.wahuasuan.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 我的消息的返回，和返回键一样回传 RESULT_OK
 */
class XiaoXiBackListener implements OnClickListener {
	private final XiaoXiActivity activity;

	XiaoXiBackListener(XiaoXiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResultFinish(Activity.RESULT_OK);
	}
}
