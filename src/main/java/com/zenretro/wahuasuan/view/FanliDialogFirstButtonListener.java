/*
 * Handles the don't-show-again button of the rebate dialog. It writes a config value keyed by
 * fanli_dialog_show plus isTaobao, then closes the dialog.
 */
package com.zenretro.wahuasuan.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenretro.wahuasuan.db.ConfigsDBHelper;

/**
 * 返利提示框的“不再提示”：不限次数时记 "0"，否则把当天次数和总次数记满
 */
class FanliDialogFirstButtonListener implements OnClickListener {
	private final WebDetailActivity activity;
	private final int totalCount;
	private final String today;
	private final int dayCount;
	private final AlertDialog dialog;

	FanliDialogFirstButtonListener(WebDetailActivity activity, int totalCount, String today, int dayCount, AlertDialog dialog) {
		this.activity = activity;
		this.totalCount = totalCount;
		this.today = today;
		this.dayCount = dayCount;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// With totalCount 0 the stored value is "0". Otherwise it is today|dayCount|totalCount;
		// for example, today T, dayCount 3 and totalCount 10 give "T|3|10".
		String value = totalCount == 0 ? "0" : today + "|" + dayCount + "|" + totalCount;
		ConfigsDBHelper.getInstance(activity).setValue("fanli_dialog_show" + activity.isTaobao, value);
		dialog.dismiss();
	}
}
