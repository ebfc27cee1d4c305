/*
 * A WoDeRowListener row that opens BangDingActivity and waits under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 第三方账号绑定
 */
class WoDeThirdBindListener extends WoDeRowListener {
	WoDeThirdBindListener(WoDeActivity activity) {
		super(activity, new Intent(activity, BangDingActivity.class), 0);
	}
}
