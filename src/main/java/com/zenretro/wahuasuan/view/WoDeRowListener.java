/*
 * Base class for the profile page's rows. Each click starts the same prebuilt intent through
 * startActivityForResult with the fixed request code, so a subclass only picks the target page,
 * any extras and the code.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;

/**
 * 我的页的一行：打开目标页（等它回传结果）
 */
class WoDeRowListener implements View.OnClickListener {
	private final WoDeActivity activity;
	private final Intent intent;
	private final int requestCode;

	WoDeRowListener(WoDeActivity activity, Intent intent, int requestCode) {
		this.activity = activity;
		this.intent = intent;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(intent, requestCode);
	}
}
