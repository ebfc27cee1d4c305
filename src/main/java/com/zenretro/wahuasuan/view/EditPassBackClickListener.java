/*
 * Closes the change-password screen when the back control is tapped; this listener sets no
 * activity result.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;

/**
 * 修改密码：返回
 */
class EditPassBackClickListener implements View.OnClickListener {
	private EditPassActivity activity;

	EditPassBackClickListener(EditPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
