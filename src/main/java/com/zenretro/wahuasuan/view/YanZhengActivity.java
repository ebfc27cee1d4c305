/*
 * Runs a phone-number screen that either binds a first number or, for users who already have one,
 * runs a two-stage change: verify the old number (step 1), then set a new one (step 2). onLoad
 * picks the mode from the user map and the intent, then fills the title and fields. Every button
 * goes to a listener object that receives this activity. showLoadingDialog and dismissDialog share
 * one loadingDialog field, so each show should be paired with a dismiss before the next show.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

@SuppressLint("HandlerLeak")
public class YanZhengActivity extends BaseActivity {
	int elapsedSeconds = 0;
	int countdownLimit = 120;
	int step = 1;// 1、验证原手机号 2、设置新手机号
	boolean codeSent = false;
	/**
	 * Only the most recent loading dialog is kept; a second showLoadingDialog call overwrites the
	 * reference, so dismissDialog can no longer reach the earlier one.
	 */
	private AlertDialog loadingDialog;// 弹出层

	Handler handler = new YanZhengHandler(this);

	protected void onLoadContentView() {
		setContentView(R.layout.yanzheng);
	}

	protected void onLoad(Bundle savedInstanceState) {
		((EditText) findViewById(R.id.yanzheng_phone)).setInputType(InputType.TYPE_CLASS_PHONE);
		((EditText) findViewById(R.id.yanzheng_code)).setInputType(InputType.TYPE_CLASS_NUMBER);

		// A stored is_phone of "0" means binding mode: the step extra is never read, and step
		// keeps its default of 1.
		if (toStr(getUserMap().get("is_phone")).equals("0")) {
			setText(R.id.com_title_text, "绑定手机号");
		} else {
			if (getIntent().hasExtra("step")) {
				// The step extra must be a decimal string such as "2"; a missing or non-numeric
				// value makes parseInt throw NumberFormatException, and onLoad fails.
				step = Integer.parseInt(getIntent().getStringExtra("step"));
			}
			if (step == 1) {
				// The stored number goes into the editable field as well as the label, so code
				// that reads yanzheng_phone in step 1 sees the old number.
				String phone = toStr(getUserMap().get("phone"));
				((EditText) findViewById(R.id.yanzheng_phone)).setText(phone);
				setText(R.id.yz_old_phone, phone);
				setText(R.id.com_title_text, "验证旧手机号");
				setGoneVisibility(R.id.yanzheng_phone, R.id.yz_old_phone);
				findViewById(R.id.yz_send_old_code).setOnClickListener(new SendOldCodeListener(this));
				setVisibility(R.id.yz_send_old_code);
			} else {
				setText(R.id.com_title_text, "设置新手机号");
			}
		}

		setVisibility(R.id.com_back);
		findViewById(R.id.com_back).setOnClickListener(new YanZhengBackListener(this));
		findViewById(R.id.yanzheng_submit).setOnClickListener(new YanZhengSubmitListener(this));
		findViewById(R.id.yanzheng_next).setOnClickListener(new YanZhengNextListener(this));
		findViewById(R.id.yanzheng_code_button).setOnClickListener(new YanZhengCodeListener(this));
		findViewById(R.id.yangzheng_cancel).setOnClickListener(new YanZhengCancelListener(this));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever result code the started activity returns is passed on to setResultFinish.
		setResultFinish(resultCode);
	}

	/**
	 * 隐藏加载弹出层
	 */
	final void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 发送验证码提示
	 */
	final void showCodeTipDialog(String codeType) {// codeType=1：短信验证码 其他：语音验证码
		try {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			android.view.Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_two);
			((TextView) window.findViewById(R.id.dialog_ok)).setText("我知道了");
			window.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
			String tipString = "";
			// Only the exact string "1" selects the SMS text; any other value gets the voice-call
			// text.
			if (codeType.equals("1")) {
				tipString = "您即将收到一条短信，内容为验证码，若收不到，请使用语音验证码。";
			} else {
				tipString = "您即将收到一条免费语音来电，内容为语音验证码，若收不到，请使用短信验证码。";
			}
			((TextView) window.findViewById(R.id.dialog_content)).setText(tipString);
			((TextView) window.findViewById(R.id.dialog_title)).setText("温馨提示");
			window.findViewById(R.id.dialog_ok).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// With cancel turned off, the back key does not close the tip, so the OK button is the
			// way out; the key listener returns false and leaves key handling unchanged.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页面加载弹出层
	 * 
	 * @param tipStr 提示文字
	 */
	final void showLoadingDialog(String tipStr) {
		loadingDialog = new AlertDialog.Builder(mContext).create();
		loadingDialog.show();
		android.view.Window window = loadingDialog.getWindow();
		window.setContentView(R.layout.jiazai);
		setText(loadingDialog.getWindow(), R.id.jiazai_text, tipStr);
		loadingDialog.setCanceledOnTouchOutside(false);
	}
}
