/*
 * A WoDeRowListener row that opens DingDanActivity with op "dingdan" under request code 9, the
 * code the order rows share.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 淘宝/天猫订单（订单页回来时按请求码 9 刷新新订单数）
 */
class WoDeTaobaoOrderListener extends WoDeRowListener {
	WoDeTaobaoOrderListener(WoDeActivity activity) {
		super(activity, new Intent(activity, DingDanActivity.class).putExtra("op", "dingdan"), 9);
	}
}
