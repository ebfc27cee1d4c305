/*
 * Flips answer2 between VISIBLE and GONE on each tap. An INVISIBLE answer is treated as hidden and
 * becomes VISIBLE.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

import com.zenretro.wahuasuan.R;

/**
 * 第2个问题：展开或收起答案
 */
class FaqItemListener implements View.OnClickListener {
	private final BangZhuActivity activity;

	FaqItemListener(BangZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		View answer = activity.findViewById(R.id.answer2);
		answer.setVisibility(answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
