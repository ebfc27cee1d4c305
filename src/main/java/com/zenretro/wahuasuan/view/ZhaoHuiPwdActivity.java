/*
 * Drives the password-recovery screen: onLoad sets phone and numeric input types, titles the page,
 * shows the back button and gives a separate listener, built with this activity, to each of five
 * buttons. The listeners and PwdHandler get this activity and can reach the package-visible dialog
 * helpers and the state fields codeSent, count and countdownSeconds. The helpers open two kinds of
 * dialog, a one-button hint that depends on the code type and a plain message dialog.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

@SuppressLint("HandlerLeak")
public class ZhaoHuiPwdActivity extends BaseActivity{
	/**
	 * Holds only the dialog opened by showMessageDialog; the hint dialog in showCodeHintDialog is
	 * a local variable, so dismissDialog does not close it.
	 */
	private AlertDialog dialog;
	int count = 0, countdownSeconds = 120;
	boolean codeSent = false;
	Handler handler = new PwdHandler(this);
	final void dismissDialog(){
		if(dialog != null) dialog.dismiss();
	}
	// type "1" means an SMS code, anything else a voice call code
	final void showCodeHintDialog(String type) {
		// Any failure while building the hint dialog is printed and swallowed, so the caller
		// carries on without it.
		try {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			// show() comes before setContentView because the alert installs its own layout when
			// shown, which would otherwise replace the custom one.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_alert);
			((TextView) window.findViewById(R.id.dialog_btn)).setText("我知道了");
			window.findViewById(R.id.dialog_btn2).setVisibility(View.GONE);
			((TextView) window.findViewById(R.id.dialog_text)).setText(type.equals("1")? "您即将收到一条短信，内容为验证码，若收不到，请使用语音验证码。":"您即将收到一条免费语音来电，内容为语音验证码，若收不到，请使用短信验证码。");
			((TextView) window.findViewById(R.id.dialog_title)).setText("温馨提示");
			window.findViewById(R.id.dialog_btn).setOnClickListener(new DismissDialogClickListener(this, dialog));
			// The dialog cannot be cancelled, so it closes through the button listener, and key
			// events go to DialogKeyListener.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogKeyListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	final void showMessageDialog(String text) {
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_message);
		setText(dialog.getWindow(), R.id.message_text, text);
		// Touches outside do not close it; dismissDialog closes it from code.
		dialog.setCanceledOnTouchOutside(false);
	}
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		((EditText)findViewById(R.id.info_edit)).setInputType(InputType.TYPE_CLASS_PHONE);
		((EditText)findViewById(R.id.code_edit)).setInputType(InputType.TYPE_CLASS_NUMBER);
		setText(R.id.top_name, "找回密码");
		setVisibility(R.id.back_btn);
		findViewById(R.id.back_btn).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.code_btn).setOnClickListener(new SendCodeClickListener(this));
		findViewById(R.id.voice_code_btn).setOnClickListener(new VoiceCodeClickListener(this));
		findViewById(R.id.update_btn).setOnClickListener(new SubmitClickListener(this));
		findViewById(R.id.service_btn).setOnClickListener(new ServiceClickListener(this));
	}
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.zhaohuipwd);
	}
}
