/*
 * A WoDeRowListener row that opens XiaoXiActivity under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 我的消息
 */
class WoDeXiaoXiListener extends WoDeRowListener {
	WoDeXiaoXiListener(WoDeActivity activity) {
		super(activity, new Intent(activity, XiaoXiActivity.class), 0);
	}
}
