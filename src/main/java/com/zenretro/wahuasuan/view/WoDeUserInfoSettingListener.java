/*
 * A WoDeRowListener row that opens SheZhiActivity and waits for its result under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 用户面板：设置页（退出登录后回传 -2）
 */
class WoDeUserInfoSettingListener extends WoDeRowListener {
	WoDeUserInfoSettingListener(WoDeActivity activity) {
		super(activity, new Intent(activity, SheZhiActivity.class), 0);
	}
}
