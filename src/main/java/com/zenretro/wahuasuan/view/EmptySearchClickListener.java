/*
 * Returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so screens above an existing MainActivity
 * are removed, then closes the order list.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 没有订单时的“去逛逛”：回到首页
 */
class EmptySearchClickListener implements OnClickListener {
	private final DingDanActivity activity;

	EmptySearchClickListener(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		activity.finish();
	}
}
