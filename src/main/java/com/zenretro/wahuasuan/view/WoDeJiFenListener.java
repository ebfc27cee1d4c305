/*
 * A WoDeRowListener row that opens ShouRuDetailActivity with op "jifenbao" under request code 0.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;

/**
 * 我的集分宝：集分宝明细
 */
class WoDeJiFenListener extends WoDeRowListener {
	WoDeJiFenListener(WoDeActivity activity) {
		super(activity, new Intent(activity, ShouRuDetailActivity.class).putExtra("op", "jifenbao"), 0);
	}
}
