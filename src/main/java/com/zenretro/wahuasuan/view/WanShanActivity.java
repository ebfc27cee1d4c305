/*
 * Phone-binding screen: the user enters an 11-character number, requests an SMS or voice
 * verification code, then submits the code to bind. PhoneTask runs the code request or the bind
 * call off the main thread; on a successful bind it writes the phone into the cached user through
 * setUser and finishes with RESULT_OK. The SMS button also starts a 120-step countdown driven by
 * message 504 on handler, which disables that button until the count runs out. onDestroy removes
 * pending 504 messages so the loop stops with the activity.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 界面描述 ： 完善账号信息
 *
 */
@SuppressLint({ "HandlerLeak", "ResourceAsColor" }) 
public class WanShanActivity extends BaseActivity {
	
	// Last number read from edit_code; PhoneTask reads it again in onPostExecute when storing a
	// bound phone.
	String phone ="";	
	// countdown is the next value shown on the verify button and is reset to 120 when it reaches
	// zero.
	int elapsed=0, countdown=120; //倒计时120
	// Keeps the countdown reposting itself; cleared when the count ends.
	boolean counting = false;
	private android.app.AlertDialog progressDialog;
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_mine_wanshan);
	}
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		switch (paramInt) {
		case KeyEvent.KEYCODE_BACK: //这里可接收到点返回按钮的点击事件
			setResultFinish(Activity.RESULT_OK);
			break;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
	@Override
	protected void onDestroy() {
		// Removing pending 504 messages stops the self-reposting countdown from touching views
		// after the activity is gone.
		handler.removeMessages(504);
		super.onDestroy();
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		((EditText)findViewById(R.id.edit_code)).setInputType(InputType.TYPE_CLASS_PHONE);
		((EditText)findViewById(R.id.edit_captcha)).setInputType(InputType.TYPE_CLASS_NUMBER);
		
		setVisibility(R.id.l_left);
		setText(R.id.title, getString(R.string.title_activity_phone));	
		findViewById(R.id.l_left).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 短信验证码
		findViewById(R.id.verify).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditText edit_code = (EditText)findViewById(R.id.edit_code);
				phone = edit_code.getText().toString();			
				//手机号必须为11位
				if (phone.length() != 11) edit_code.setError("您的手机号码填写有误, 请重新填写.");
				else {
					showCodeTipDialog("1");
					// counting must be true before the first 504 message is handled, or the
					// handler would not schedule the next tick.
					counting = true;
					handler.sendEmptyMessage(504);
					// Type "1" requests an SMS code; the voice button below sends "2" and starts
					// no countdown.
					new PhoneTask("code").execute(phone, "1");
				}
			}
		});
		// 语音验证码
		findViewById(R.id.get).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				EditText edit_code = (EditText)findViewById(R.id.edit_code);
				phone = edit_code.getText().toString();
				if (phone.length() != 11) edit_code.setError("您的手机号码填写有误, 请重新填写.");
				else {
					showCodeTipDialog("2");
					new PhoneTask("code").execute(phone, "2");
				}

			}
		});
		// 清空手机号
		findViewById(R.id.clear_phone).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				setText(R.id.edit_code, "");
			}
		});
		//进行绑定
		findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				EditText edit_code = (EditText)findViewById(R.id.edit_code);
				phone = edit_code.getText().toString();
				if (phone.length() != 11) {
					edit_code.setError("您的手机号码填写有误, 请重新填写.");
					return;
				}
				EditText edit_captcha = ((EditText) findViewById(R.id.edit_captcha));
				String code = edit_captcha.getText().toString();
				// An empty code stops here with an error on the field; otherwise the loading
				// dialog shows until PhoneTask's onPostExecute dismisses it.
				if (code.isEmpty()) { // 需要写验证码
					edit_captcha.setError("请填写您的验证码,如果未收到验证码,请再次点击获取验证码.");
				}
				else {
					showLoading("绑定中...");
					new PhoneTask("bind").execute(phone, code);
				}
			}
		});
	}
	
	/* 显示加载框 */
	final void showLoading(String loadTips) {
		// Replaces any earlier dialog reference without dismissing it.
		progressDialog = new android.app.AlertDialog.Builder(mContext)
				.create();
		progressDialog.show();
		progressDialog.getWindow().setContentView(R.layout.widget_loading);
		setText(progressDialog.getWindow(), R.id.tv_loading, loadTips);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	// 关闭进度框
	final void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	

	/* 显示验证码提示对话框，"1" 为短信，其余为语音 */
	final void showCodeTipDialog(String type) {
		try {
			final android.app.AlertDialog mConfirmDialog = new android.app.AlertDialog.Builder(this).create();
			// 显示
			mConfirmDialog.show();
			// 获取窗口管理器
			Window mConfirmDialogHandler = mConfirmDialog.getWindow();
			mConfirmDialogHandler.setContentView(R.layout.dialog_confirm_alert);
			TextView textRight = (TextView) mConfirmDialogHandler.findViewById(R.id.right);
			textRight.setText("我知道了");
			TextView textRightRight = (TextView) mConfirmDialogHandler.findViewById(R.id.right_right);
			textRightRight.setVisibility(View.GONE);
			// Type "1" gets the SMS wording, and any other value gets the voice wording.
			String tips = type.equals("1")?"您即将收到一条短信，内容为验证码，若收不到，请使用语音验证码。" : "您即将收到一条免费语音来电，内容为语音验证码，若收不到，请使用短信验证码。";
			((TextView) mConfirmDialogHandler.findViewById(R.id.tips)).setText(tips);
			((TextView) mConfirmDialogHandler.findViewById(R.id.tv_title)).setText("温馨提示");
			// 关闭
			mConfirmDialogHandler.findViewById(R.id.right).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
			mConfirmDialog.setCancelable(false);
			mConfirmDialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) { // 这里是屏蔽搜索键按下
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
    // 验证码倒计时
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 504:
				findViewById(R.id.verify).setEnabled(false);
				// Post-decrement shows the value before lowering it: the first tick shows 120 and
				// leaves 119, and the tick that shows 1 brings the count to 0.
				setText(R.id.verify, "重新获取(" + countdown-- + ")");
				// At zero the button is reset and re-enabled and the loop stops without reposting,
				// after about 120 one-second ticks; dismissLoading also closes any loading dialog
				// still open.
				if (countdown == 0) {
					counting = false;
					countdown = 120;
					setText(R.id.verify, "获取验证码");
					findViewById(R.id.verify).setEnabled(true);
					dismissLoading();
					break;
				}
				if (counting)
					handler.sendEmptyMessageDelayed(504, 1000);
				break;
			}
		};
	};

	// 发送验证码（op "code"：手机号、类型）或绑定手机（op "bind"：手机号、验证码）
	private class PhoneTask extends AsyncTask<String, Void, String[]> {
		private String op;

		PhoneTask(String op) {
			this.op = op;
		}

		@Override
		protected String[] doInBackground(String... params) {
			// Runs off the main thread: "code" sends phone and type to getPhoneCode, and any other
			// op sends phone and code to setPhone, both with the fixed purpose "bind".
			return op.equals("code") ? GetData.getPhoneCode(mContext, params[0], params[1], "bind")
					: GetData.setPhone(mContext, "bind", params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Dismissed first so the loading dialog closes whatever the outcome.
			dismissLoading();
			// A null or empty result, or a first element that does not convert to a map, is
			// reported as a network timeout.
			HashMap<String, Object> item = result == null || result.length == 0 ? null
					: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
			if (item == null) {
				showToast("网络超时,请稍后重试!");
				return;
			}
			showToast(toStr(item.get("msg")));
			// "1".equals avoids a null receiver; only a bind whose response code is "1" updates
			// the cached user and returns RESULT_OK, while code requests only show the message.
			if (op.equals("bind") && "1".equals(toStr(item.get("code")))) {
				HashMap<String, Object> user = getUser_2();
				user.put("phone", phone);
				user.put("is_phone", "1");
				setUser(user);
				setResultFinish(Activity.RESULT_OK);
			}
		}
	}
}
