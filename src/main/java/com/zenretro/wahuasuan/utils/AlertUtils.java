/*
 * Shows a titled message dialog with a single button that only closes it, or a toast centred on
 * screen that uses a view given by the caller.
 */
package com.zenretro.wahuasuan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 对话框和自定义提示
 */
public class AlertUtils {
	public static void alertDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	public static void showToast(Context context, View view, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Centred instead of shown at the default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.show();
	}
}
