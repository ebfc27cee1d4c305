/*
 * Switches between an answer view and its collapsed hint on each tap.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 问题的点击：答案和展开提示（第10个问题为两种打开方式的提示）互换显示
 */
class FaqAnswerListener implements View.OnClickListener {
	private final BangZhuActivity activity;
	private final int answerId, openAnswerId;

	FaqAnswerListener(BangZhuActivity activity, int answerId, int openAnswerId) {
		this.activity = activity;
		this.answerId = answerId;
		this.openAnswerId = openAnswerId;
	}

	@Override
	public void onClick(View v) {
		// The current visibility of answerId picks which of the two setGoneVisibility argument
		// orders is used, so successive taps alternate.
		if (activity.findViewById(answerId).getVisibility() == View.VISIBLE) {
			activity.setGoneVisibility(answerId, openAnswerId);
		} else {
			activity.setGoneVisibility(openAnswerId, answerId);
		}
	}
}
