/*
 * A WoDeRowListener row that opens TiXianListActivity and waits under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 提现记录
 */
class WoDeWithdrawListener extends WoDeRowListener {
	WoDeWithdrawListener(WoDeActivity activity) {
		super(activity, new Intent(activity, TiXianListActivity.class), 0);
	}
}
