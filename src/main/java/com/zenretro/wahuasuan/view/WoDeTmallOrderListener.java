/*
 * A WoDeRowListener row that opens DingDanActivity with op "tmall_dingdan" under request code 9.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 其他商城订单
 */
class WoDeTmallOrderListener extends WoDeRowListener {
	WoDeTmallOrderListener(WoDeActivity activity) {
		super(activity, new Intent(activity, DingDanActivity.class).putExtra("op", "tmall_dingdan"), 9);
	}
}
