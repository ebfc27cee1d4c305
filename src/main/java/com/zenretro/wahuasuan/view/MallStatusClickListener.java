/*
 * Shows a dialog explaining the "waiting for rebate" mall order status through DingDanActivity's
 * static helper; the text is HTML with font and br tags.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 商城订单“等待返利”的说明
 */
class MallStatusClickListener implements OnClickListener {
	private final DingDanActivity activity;

	MallStatusClickListener(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DingDanActivity.callShowTipDialog(activity, "订单状态为<font color=\"#ee8d18\">等待返利</font>，表示商城还未与我们结算该订单，一般在确认收货后30天内结算。<br/>请先绑定支付宝账号，结算后返利将自动发放到您的账户。");
	}
}
