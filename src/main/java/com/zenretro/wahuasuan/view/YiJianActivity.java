/*
 * Shows the feedback form: it sets the title and back button and hands the back and submit buttons
 * to listener objects that receive this activity, which can use the loading-dialog pair below.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

@SuppressLint("HandlerLeak")
public class YiJianActivity extends BaseActivity {
	/**
	 * Only the latest loading dialog is kept, so each showLoadingDialog call needs a dismissDialog
	 * before the next one.
	 */
	private AlertDialog loadingDialog;// 弹出层

	protected void onLoadContentView() {
		setContentView(R.layout.yijian);
	}

	protected void onLoad(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.com_title_text)).setText("意见反馈");
		setVisibility(R.id.com_back);
		findViewById(R.id.com_back).setOnClickListener(new FeedbackBackListener(this));
		findViewById(R.id.com_back).setOnClickListener(new FeedbackReturnListener(this));
		findViewById(R.id.yangzheng_cancel).setOnClickListener(new FeedbackSubmitListener(this));
	}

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
}
