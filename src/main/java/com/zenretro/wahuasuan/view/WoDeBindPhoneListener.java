/*
 * A WoDeRowListener row that opens YanZhengActivity at step "1" under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 绑定手机：先验证原手机（step 1）
 */
class WoDeBindPhoneListener extends WoDeRowListener {
	WoDeBindPhoneListener(WoDeActivity activity) {
		super(activity, new Intent(activity, YanZhengActivity.class).putExtra("step", "1"), 0);
	}
}
