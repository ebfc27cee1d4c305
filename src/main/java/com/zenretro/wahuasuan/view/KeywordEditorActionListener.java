/*
 * Reloads the order list with the trimmed keyword when an editor action fires.
 */
package com.zenretro.wahuasuan.view;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

/**
 * 键盘上的“搜索”：按输入的关键词重新打开订单列表
 */
class KeywordEditorActionListener implements OnEditorActionListener {
	private final DingDanActivity activity;
	private final EditText keyword;

	KeywordEditorActionListener(DingDanActivity activity, EditText keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		DingDanActivity.callReloadWithKeyword(activity, keyword.getText().toString().trim());
		// Returns true for every actionId, not only search, so the keyboard's default action is
		// always consumed.
		return true;
	}
}
