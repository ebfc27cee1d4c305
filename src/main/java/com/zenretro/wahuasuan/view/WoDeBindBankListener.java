/*
 * A WoDeRowListener row that opens EditAlipayActivity and waits under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 绑定支付宝
 */
class WoDeBindBankListener extends WoDeRowListener {
	WoDeBindBankListener(WoDeActivity activity) {
		super(activity, new Intent(activity, EditAlipayActivity.class), 0);
	}
}
