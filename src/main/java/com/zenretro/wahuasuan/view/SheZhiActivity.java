/*
 * Settings screen that wires eight rows to listener classes, each given this activity.
 * callShowMessageDialog exposes the private showMessageDialog to other classes, and it shares the
 * dialog field with dismissDialog. deleteRecursively removes a file or a whole directory tree
 * depth-first. onActivityResult starts SheZhiLoginRefresh after a login or finishes with result
 * -2, and showProfileCompleteDialog words its prompt by whether the user has an email.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

import java.io.File;

@SuppressLint({ "InflateParams", "ResourceAsColor", "HandlerLeak" })
public class SheZhiActivity extends BaseActivity {

	// Latest progress dialog; replaced by each showMessageDialog and closed by dismissDialog.
	private AlertDialog dialog;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.shezhi_main);
	}

	Handler handler = new SheZhiHandler(this);

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.title_text)).setText(R.string.more_set);

		handler.sendEmptyMessage(1);

		setVisibility(R.id.title_back);

		// The back arrow and the hardware back key both finish with RESULT_OK.
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResultFinish(RESULT_OK);
			}
		});

		findViewById(R.id.shezhi_nickname_row).setOnClickListener(new SheZhiNickNameListener(this));
		findViewById(R.id.shezhi_pass_row).setOnClickListener(new SheZhiPassListener(this));
		findViewById(R.id.shezhi_phone_row).setOnClickListener(new SheZhiBindPhoneListener(this));
		findViewById(R.id.shezhi_bangding_row).setOnClickListener(new SheZhiBangDingListener(this));
		findViewById(R.id.shezhi_logout).setOnClickListener(new SheZhiLogoutListener(this));
		findViewById(R.id.shezhi_help_row).setOnClickListener(new SheZhiHelpListener(this));
		findViewById(R.id.shezhi_version_row).setOnClickListener(new SheZhiVersionListener(this));
		findViewById(R.id.shezhi_cache_row).setOnClickListener(new SheZhiClearCacheListener(this));
	}

	private void showMessageDialog(String message) {
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		// Layout set after show(), once the dialog has its own content; touches outside then do
		// not close it.
		dialog.getWindow().setContentView(R.layout.custom_alert_loading);
		setText(dialog.getWindow(), R.id.message_text, message);

		dialog.setCanceledOnTouchOutside(false);
	}

	// Lets the click listeners open the progress dialog.
	static void callShowMessageDialog(SheZhiActivity activity, String message) {
		activity.showMessageDialog(message);
	}

	final void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void deleteRecursively(File file) {
		// Files are deleted directly; a path that is neither a file nor a directory, such as one
		// that does not exist, is left alone.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null on an I/O error; both null and an empty directory lead
			// straight to deleting the directory itself.
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				deleteRecursively(files[i]);
			}
			// The directory is deleted only after its children, since a non-empty directory cannot
			// be deleted; failed deletes are not reported.
			file.delete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// RESULT_OK with a login starts SheZhiLoginRefresh, RESULT_OK without one finishes with
		// result code -2, and any other result is ignored.
		switch (resultCode) {
		case RESULT_OK:
			if (isLogin()) {
				new SheZhiLoginRefresh(this);
			} else {
				setResultFinish(-2);
			}
			break;
		default:
			break;
		}
	}

	final void showProfileCompleteDialog() {
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();

			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.custom_alert_dialog);

			TextView sDialogConfirm = (TextView) window.findViewById(R.id.message_button_Y);
			sDialogConfirm.setText("完善账号信息");

			TextView sDialogCancel = (TextView) window.findViewById(R.id.message_button_N);
			sDialogCancel.setText("取消");

			// An empty email selects the account-info wording; otherwise the phone-binding
			// wording.
			if (toStr(getUserMap().get("email")).equals("")) {
				sDialogConfirm.setText("完善账号信息");
				((TextView) window.findViewById(R.id.message_TextView)).setText("检测到您还未完善账号信息，部分功能受限");
			} else {
				sDialogConfirm.setText("绑定手机号");
				((TextView) window.findViewById(R.id.message_TextView)).setText("检测到您还未绑定手机号，部分功能受限");
			}
			((TextView) window.findViewById(R.id.message_Dialog_Infor)).setText("温馨提示");

			// Both buttons only dismiss the dialog.
			window.findViewById(R.id.message_button_Y).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();

				}
			});

			window.findViewById(R.id.message_button_N).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			// Not cancelable and back is consumed, so only the buttons close it.
			alertDialog.setCancelable(false);

			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(android.content.DialogInterface dialogInterface, int keycode, android.view.KeyEvent keyEvent) {
					if (keycode == KeyEvent.KEYCODE_BACK) {
						return true; // 屏蔽返回键
					} else {
						return false;
					}
				}
			});

		} catch (Exception e) {
			// Any failure while building the dialog is printed and the prompt is skipped.
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reports RESULT_OK to the caller, and the key still goes on to the default
			// handling.
			setResultFinish(RESULT_OK);
		}

		return super.onKeyDown(keyCode, event);
	}

}
