/*
 * A WoDeRowListener row that opens WoDeYaoQingActivity under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 我的邀请
 */
class WoDeYaoQingListener extends WoDeRowListener {
	WoDeYaoQingListener(WoDeActivity activity) {
		super(activity, new Intent(activity, WoDeYaoQingActivity.class), 0);
	}
}
