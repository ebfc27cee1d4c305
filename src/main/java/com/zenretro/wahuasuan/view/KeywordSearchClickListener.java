/*
 * A search button that reads the keyword box at tap time, trims it and reloads the order list
 * through DingDanActivity.callReloadWithKeyword. An empty box passes an empty keyword.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

/**
 * 订单搜索按钮：按输入的关键词重新打开订单列表
 */
class KeywordSearchClickListener implements OnClickListener {
	private final DingDanActivity activity;
	private final EditText keyword;

	KeywordSearchClickListener(DingDanActivity activity, EditText keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public void onClick(View v) {
		DingDanActivity.callReloadWithKeyword(activity, keyword.getText().toString().trim());
	}
}
