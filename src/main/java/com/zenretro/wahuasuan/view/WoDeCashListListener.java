/*
 * A WoDeRowListener row that opens ShouRuListActivity and waits under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 我的收入
 */
class WoDeCashListListener extends WoDeRowListener {
	WoDeCashListListener(WoDeActivity activity) {
		super(activity, new Intent(activity, ShouRuListActivity.class), 0);
	}
}
