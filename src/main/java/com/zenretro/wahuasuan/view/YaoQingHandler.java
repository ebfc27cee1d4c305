/*
 * Animates the reward amount as digit wheels. Each message 1 moves every column one step toward
 * its target character in displayAmount. It posts itself again after 60 ms while any column still
 * differs from its target.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.zenretro.wahuasuan.R;

/**
 * 邀请有奖的奖金滚动：1 让第 i 列数字一格一格滚到 displayAmount 的第 i 个字（第 0 个是￥），
 * 每 60 毫秒一格，都到了就停
 */
@SuppressLint("HandlerLeak")
class YaoQingHandler extends Handler {
	private final YaoQingYouJiangActivity activity;
	/**
	 * Last digit shown for each column; index 0, the currency sign, is never used.
	 */
	private final int[] shown = new int[7];

	YaoQingHandler(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		// 新的金额来时只留一个滚动
		removeMessages(1);
		View layout = activity.findViewById(R.id.show_money_layout);
		boolean rolling = false;
		for (int i = 1; i < activity.displayAmount.length(); i++) {
			int digit = activity.displayAmount.charAt(i) - '0';
			if (shown[i] != digit) {
				// Columns only count upward and wrap, so going from 8 to a target of 2 takes four
				// ticks: 9, 0, 1, 2.
				shown[i] = (shown[i] + 1) % 10;
				rolling = true;
			}
			((ListView) layout.findViewWithTag("listview_" + i)).setSelection(shown[i]);
		}
		if (rolling) {
			sendEmptyMessageDelayed(1, 60);
		}
	}
}
