/*
 * A WoDeRowListener row that starts the same intent as WoDeTaobaoOrderListener: DingDanActivity,
 * op "dingdan", request code 9.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 天猫国际订单：天猫国际是天猫的一部分，它的订单在“淘宝/天猫订单”标签里
 */
class WoDeTmallHkOrderListener extends WoDeRowListener {
	WoDeTmallHkOrderListener(WoDeActivity activity) {
		super(activity, new Intent(activity, DingDanActivity.class).putExtra("op", "dingdan"), 9);
	}
}
