/*
 * Shows the fixed delayed-payment explanation through DingDanActivity.callShowTipDialog. The text
 * contains font and br tags, so the dialog has to render HTML.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 淘宝订单“延迟打款”的说明
 */
class TaobaoFanliClickListener implements OnClickListener {
	private final DingDanActivity activity;

	TaobaoFanliClickListener(DingDanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DingDanActivity.callShowTipDialog(activity, "订单状态为<font color=\"#ee8d18\">延迟打款</font>，是因为您还没有绑定支付宝账号，返利暂时无法发放。<br/>绑定支付宝账号后，返利将在1-2个工作日内发放到您的账户。");
	}
}
