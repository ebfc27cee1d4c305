/*
 * A WoDeRowListener row that opens BanBenActivity under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 关于：版本信息
 */
class WoDeAboutListener extends WoDeRowListener {
	WoDeAboutListener(WoDeActivity activity) {
		super(activity, new Intent(activity, BanBenActivity.class), 0);
	}
}
