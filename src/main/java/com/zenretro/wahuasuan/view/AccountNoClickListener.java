/*
 * On click, shows a fixed toast through the EditAlipayActivity saying the bound account cannot be
 * changed and customer service must be contacted.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 已绑定的支付宝账号：点击时提示账号不能自行修改。
 */
class AccountNoClickListener implements View.OnClickListener {
	private EditAlipayActivity activity;

	AccountNoClickListener(EditAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showToast("支付宝账号绑定后不能修改，如需修改请联系客服");
	}
}
