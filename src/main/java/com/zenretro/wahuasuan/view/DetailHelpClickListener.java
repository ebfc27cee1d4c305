/*
 * Shows the fixed rebate rules in the activity's tip dialog. The three points in the text are
 * separated by <br/> tags.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 订单详情的“帮助”：返利说明
 */
class DetailHelpClickListener implements OnClickListener {
	private final DingDanDetailActivity activity;

	DetailHelpClickListener(DingDanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showTipDialog("1.下单付款后，订单一般在15分钟内显示，返利金额以实际成交价为准；<br/>2.确认收货后，返利进入审核，审核通过后发放到您的账户；<br/>3.未绑定支付宝账号的订单会“延迟打款”，绑定后即可发放。");
	}
}
