/*
 * Toggles the rules text on the invite page: VISIBLE becomes GONE, and both INVISIBLE and GONE
 * become VISIBLE.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenretro.wahuasuan.R;

/**
 * 邀请有奖的“活动规则”：展开或收起规则
 */
class RuleClickListener implements OnClickListener {
	private final YaoQingYouJiangActivity activity;

	RuleClickListener(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		View rules = activity.findViewById(R.id.yaoqing_message);
		rules.setVisibility(rules.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
