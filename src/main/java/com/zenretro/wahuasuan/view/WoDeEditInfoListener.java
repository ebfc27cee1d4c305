/*
 * A WoDeRowListener row that opens EditNickNameActivity and waits under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 修改资料（昵称）
 */
class WoDeEditInfoListener extends WoDeRowListener {
	WoDeEditInfoListener(WoDeActivity activity) {
		super(activity, new Intent(activity, EditNickNameActivity.class), 0);
	}
}
