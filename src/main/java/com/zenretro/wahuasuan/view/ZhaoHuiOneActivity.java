/*
 * Shows the first order-complaint screen with a title, a back button and a complaint-record
 * button, and routes taps to listener objects that receive this activity. It closes itself when a
 * started activity returns RESULT_OK.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

@SuppressLint("HandlerLeak")
public class ZhaoHuiOneActivity extends BaseActivity {
	/**
	 * Holds only the latest loading dialog, so dismissDialog closes only the one from the last
	 * showLoadingDialog call.
	 */
	private AlertDialog loadingDialog;// 弹出层

	protected void onLoadContentView() {
		setContentView(R.layout.zhaohui_one);
	}

	protected void onLoad(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.com_title_text)).setText("订单申诉");
		setVisibility(R.id.com_back);
		setText(R.id.com_right, "申诉记录");

		findViewById(R.id.com_right).setOnClickListener(new ComplaintOneRecordListener(this));
		findViewById(R.id.com_back).setOnClickListener(new ComplaintOneBackListener(this));
		findViewById(R.id.yangzheng_cancel).setOnClickListener(new ComplaintOneCancelListener(this));
	}

	/**
	 * 隐藏加载弹出层
	 */
	final void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	final void showLoadingDialog() {
		loadingDialog = new AlertDialog.Builder(mContext).create();
		loadingDialog.show();
		android.view.Window window = loadingDialog.getWindow();
		window.setContentView(R.layout.jiazai);
		setText(loadingDialog.getWindow(), R.id.jiazai_text, "提交数据中...");
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or any other results leave this screen open.
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;
		}
	}
}
