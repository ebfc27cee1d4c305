/*
 * Login screen that wires twelve controls to listener classes, each given this activity. onLoad
 * sets the input types, creates wxApi, generates a fresh AppConfig.loginToken and posts message 1
 * to LoginHandler. The listeners and handler reach the shared dialogs through showLoadingDialog,
 * dismissLoading and showVerifyTip. A finished login is noticed either in onActivityResult or,
 * once isOpenWeb is set, in onResume; both finish with RESULT_OK when isLogin is true.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.config.AppConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class LoginActivity extends BaseActivity {

	// Holds only the latest dialog from showLoadingDialog; dismissLoading closes that one and does
	// nothing when none was shown.
	private AlertDialog loadingDialog;
	IWXAPI wxApi;

	String mobile = "";
	String password = "";
	String code = "";
	int elapsedSeconds = 0;
	int countdownLimit = 120;
	// Checked and cleared in onResume, so that login check runs once each time the flag is set.
	boolean isOpenWeb = false;

	boolean isSendSuccess = false;

	Handler handler = new LoginHandler(this);

	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	final void showVerifyTip(String type) {

		try {

			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();

			Window window = dialog.getWindow();
			window.setContentView(R.layout.custom_alert_dialog);

			((TextView) window.findViewById(R.id.message_button_Y)).setText("我知道了");
			// Single-button dialog: the second button is hidden.
			window.findViewById(R.id.message_button_N).setVisibility(View.GONE);

			String content = "";
			// Type "1" gets the SMS text; any other value gets the voice-call text.
			if (type.equals("1")) {
				content = "您即将收到一条短信，内容为验证码，若收不到，请使用语音验证码。";
			} else {
				content = "您即将收到一条免费语音来电，内容为语音验证码，若收不到，请使用短信验证码。";
			}

			((TextView) window.findViewById(R.id.message_TextView)).setText(content);
			((TextView) window.findViewById(R.id.message_Dialog_Infor)).setText("温馨提示");

			window.findViewById(R.id.message_button_Y).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});

			// Not cancelable and back is consumed, so only 我知道了 closes it.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(android.content.DialogInterface dialogInterface, int keycode, android.view.KeyEvent keyEvent) {
					if (keycode == KeyEvent.KEYCODE_BACK) {

						return true; // 屏蔽返回键

					} else {
						return false;
					}
				}
			});

		} catch (Exception e) {
			// Any failure while building the dialog is printed and the tip is skipped.
			e.printStackTrace();
		}

	}

	final void showLoadingDialog(String message) {
		loadingDialog = new AlertDialog.Builder(mContext).create();
		// The layout is set after show(), once the dialog has installed its own content, and the
		// message then goes into that layout.
		loadingDialog.show();
		loadingDialog.getWindow().setContentView(R.layout.custom_alert_loading);
		setText(loadingDialog.getWindow(), R.id.message_text, message);

		// Touches outside do not close it; back still can, since it stays cancelable.
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.login_main);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {

		((EditText) findViewById(R.id.person_mine_login_input_mobile)).setInputType(InputType.TYPE_CLASS_PHONE);

		((EditText) findViewById(R.id.person_mine_login_input_mobile_code)).setInputType(InputType.TYPE_CLASS_NUMBER);

		wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);

		// nextInt(899999999) gives 0 to 899999998, so the suffix runs from 100000000 to 999999998
		// and always has nine digits.
		AppConfig.loginToken = "wahuasuan_" + String.valueOf(new SecureRandom().nextInt(899999999) + 100000000);

		handler.sendEmptyMessage(1);

		setVisibility(R.id.title_back);

		// The back arrow and the hardware back key both finish with RESULT_OK.
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResultFinish(RESULT_OK);
			}
		});

		findViewById(R.id.login_help).setOnClickListener(new LoginHelpListener(this));
		findViewById(R.id.login_taobao_web).setOnClickListener(new LoginTaobaoWebListener(this));
		findViewById(R.id.login_skip).setOnClickListener(new LoginSkipListener(this));
		findViewById(R.id.login_taobao).setOnClickListener(new LoginTaobaoListener(this));
		findViewById(R.id.login_agreement).setOnClickListener(new LoginAgreementListener(this));
		findViewById(R.id.login_submit).setOnClickListener(new LoginSubmitListener(this));
		findViewById(R.id.login_weixin).setOnClickListener(new LoginWeixinListener(this));
		findViewById(R.id.login_service_qq).setOnClickListener(new LoginServiceQqListener(this));
		findViewById(R.id.login_mobile_clear).setOnClickListener(new LoginMobileClearListener(this));
		findViewById(R.id.login_sms_code).setOnClickListener(new LoginSmsCodeListener(this));
		findViewById(R.id.login_code_clear).setOnClickListener(new LoginCodeClearListener(this));
		findViewById(R.id.login_voice_code).setOnClickListener(new LoginVoiceCodeListener(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// The SDK callback context gets the result first, before this class's own handling.
		com.alibaba.sdk.android.callback.CallbackContext.onActivityResult(requestCode, resultCode, intent);

		super.onActivityResult(requestCode, resultCode, intent);

		// Switches on resultCode, not requestCode: a RESULT_OK finishes only when a login exists.
		switch (resultCode) {
		case RESULT_OK:
			if (isLogin()) {
				setResultFinish(RESULT_OK);
			}

			break;
		case RESULT_CANCELED:
			// A cancel for request code 7 still finishes with RESULT_OK; other cancels only show a
			// toast.
			if (requestCode == 7) {
				setResultFinish(RESULT_OK);
			} else {
				showToast("授权取消");
			}

			break;
		default:
			break;
		}

		// The loading dialog is closed for every result code.
		dismissLoading();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared after the check so later resumes skip it.
		if (isOpenWeb) {
			if (isLogin()) {
				setResultFinish(RESULT_OK);
			}
			dismissLoading();
			isOpenWeb = false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultFinish(RESULT_OK);
		}

		return super.onKeyDown(keyCode, event);
	}

}
