/*
 * Closes the nickname editing screen when its back control is clicked, by finishing the activity
 * given at construction.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 修改昵称：返回
 */
class EditNickNameBackClickListener implements View.OnClickListener {
	private EditNickNameActivity activity;

	EditNickNameBackClickListener(EditNickNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
