/*
 * A WoDeRowListener row that opens BangZhuActivity and waits for its result under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 联系客服：帮助与客服页
 */
class WoDeCustomerServiceListener extends WoDeRowListener {
	WoDeCustomerServiceListener(WoDeActivity activity) {
		super(activity, new Intent(activity, BangZhuActivity.class), 0);
	}
}
