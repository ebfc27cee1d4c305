/*
 * Closes the given BanBenActivity on click.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

class BanBenBackListener implements View.OnClickListener {
	private final BanBenActivity activity;

	BanBenBackListener(BanBenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
