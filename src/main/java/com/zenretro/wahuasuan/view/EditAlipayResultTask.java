/*
 * Extends UserRefreshTask. onUser stores the refreshed profile on the activity. onPostExecute
 * calls the superclass first, then closes the screen with RESULT_OK whatever the refresh returned.
 */
package com.zenretro.wahuasuan.view;

import android.app.Activity;

import java.util.HashMap;

/**
 * 支付宝绑定成功（或打开的页面返回 RESULT_OK）之后：刷新用户资料，然后以 RESULT_OK 关闭页面。
 */
class EditAlipayResultTask extends UserRefreshTask {
	private final EditAlipayActivity activity;

	EditAlipayResultTask(EditAlipayActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void onUser(HashMap<String, Object> user) {
		activity.setUser(user);
	}

	@Override
	protected void onPostExecute(String[] result) {
		super.onPostExecute(result);
		activity.setResultFinish(Activity.RESULT_OK);
	}
}
