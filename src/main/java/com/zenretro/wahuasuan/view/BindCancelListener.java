/*
 * Closes the binding screen by finishing the activity when its cancel control is clicked.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

class BindCancelListener implements View.OnClickListener {
	private final BangDingActivity activity;

	BindCancelListener(BangDingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
