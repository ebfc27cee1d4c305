/*
 * Closes the given BangDingActivity on click.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

class BindBackListener implements View.OnClickListener {
	private final BangDingActivity activity;

	BindBackListener(BangDingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
