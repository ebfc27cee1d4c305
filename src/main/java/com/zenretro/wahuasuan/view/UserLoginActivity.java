/*
 * Runs one screen that holds both a password login form and a registration form, switched by
 * messages 1 and 2 to mHandler, plus QQ sign-in and two more third-party sign-ins handed to
 * KJLoginActivity. Each submit path checks the network, opens a modal progress dialog, then starts
 * an AsyncTask that calls a GetData method off the main thread. In onPostExecute the task parses
 * the first response string into a map and, if the map has no "code" key, adds logintype, loginkey
 * and loginpass entries, passes it to setUser and finishes with RESULT_OK. The fields logintype,
 * loginkey and loginpass are written by the click or SDK handlers before a task starts and read
 * when it completes. The dialog field is shared: showDialog replaces it and closeDialog dismisses
 * the current one, which every flow calls when it ends.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class UserLoginActivity extends BaseActivity {
	private UserInfo mInfo;
	private Tencent mTencent;
	/**
	 * Records which tab is showing; only mHandler writes it, and showDialog reads it to pick the
	 * progress label, so registration shows the "registering" text.
	 */
	private String act = "login";
	/**
	 * Bridges click handlers and task callbacks: password flows set loginpass, the QQ flow sets
	 * logintype and loginkey, and nothing resets them between attempts.
	 */
	private String logintype = "", loginkey = "", loginpass = "";
	private AlertDialog dialog;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_login_and_register);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		// The QQAuth instance is kept in the static HelpConfig.mQQAuth, where onClickLogin checks
		// the session and updateUserInfo reads the token, while mTencent drives the login UI.
		HelpConfig.mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// Because act starts as "login", this always posts message 1. The tab switch therefore
		// runs on a later main-looper pass, after onLoad returns.
		mHandler.sendEmptyMessage(act.equals("login") ? 1 : 2);
		findViewById(R.id.tab_btn_login).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mHandler.sendEmptyMessage(1);
					}
				});
		findViewById(R.id.tab_btn_reg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mHandler.sendEmptyMessage(2);
					}
				});
		findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hasNetWork()) {
					showToast("网络连接不可用，请稍后重试");
				} else {
					showDialog();
					try {
						// Failures while hiding the keyboard are swallowed so they never stop the
						// login request.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					} catch (Exception e) {
					}
					EditText username = (EditText) findViewById(R.id.login_username);
					EditText userpwd = (EditText) findViewById(R.id.login_password);
					// The local loginpass shadows the field. The assignment inside the array
					// initializer copies it into the field, so LoginTask.onPostExecute can store
					// the same password. For example, typing " pw1 " sends and stores "pw1".
					String name = username.getText().toString().trim(), loginpass = userpwd
							.getText().toString().trim();
					new LoginTask().execute(new String[] { name,
							UserLoginActivity.this.loginpass = loginpass });
				}
			}
		});
		findViewById(R.id.btn_confirm_reg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!hasNetWork()) {
							showToast("网络连接不可用，请稍后重试");
						} else {
							showDialog();
							try {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(),
										0);
							} catch (Exception e) {
							}
							EditText useremail = (EditText) findViewById(R.id.reg_email);
							EditText username = (EditText) findViewById(R.id.reg_username);
							EditText userpwd = (EditText) findViewById(R.id.reg_password);
							String email = useremail.getText().toString()
									.trim(), name = username.getText()
									.toString().trim(), loginpass = userpwd
									.getText().toString().trim();
							// Element order name, password, email must match RegTask, which passes
							// params[0..2] to GetData.reg in that order.
							new RegTask().execute(new String[] {
									name,
									UserLoginActivity.this.loginpass = loginpass,
									email });
						}
					}
				});
		findViewById(R.id.taobao_login).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!hasNetWork()) {
							showToast("网络连接不可用，请稍后重试");
						} else {
							showDialog();
							Intent intent = new Intent(mContext,
									KJLoginActivity.class);
							// Extra "act" is 1 here and 2 for the other button, so KJLoginActivity
							// can tell the providers apart. Both use request code 0, which
							// onActivityResult does not check.
							intent.putExtra("act", 1);
							startActivityForResult(intent, 0);
						}
					}
				});
		findViewById(R.id.sina_login).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!hasNetWork()) {
							showToast("网络连接不可用，请稍后重试");
						} else {
							showDialog();
							Intent intent = new Intent(mContext,
									KJLoginActivity.class);
							intent.putExtra("act", 2);
							startActivityForResult(intent, 0);
						}
					}
				});
		findViewById(R.id.qq_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hasNetWork()) {
					showToast("网络连接不可用，请稍后重试");
				} else {
					showDialog();
					onClickLogin();
				}
			}
		});
	}

	/**
	 * QQ登陆
	 * */
	private void onClickLogin() {
		// With a valid session the Tencent login screen is skipped and the profile is fetched at
		// once.
		if (!HelpConfig.mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					updateUserInfo();
				}
			};
			mTencent.login(this, "all", listener);
		} else {
			updateUserInfo();
		}
	}

	/**
	 * 第三方接口登录
	 * */
	@SuppressWarnings("static-access")
	private void updateUserInfo() {
		IUiListener listener = new IUiListener() {
			@Override
			public void onError(UiError e) {
				closeDialog();
				showToast("授权出错");
			}

			@Override
			public void onComplete(Object response) {
				try {
					JSONObject json = (JSONObject) response;
					String name = json.getString("nickname");
					logintype = "tencent";
					// Only the openId is kept in loginkey, but the server receives openId and
					// access token joined by "|", for example "ID|TOKEN".
					loginkey = HelpConfig.mQQAuth.getQQToken().getOpenId();
					new KjLoginTask().execute(new String[] { logintype, name,
							loginkey + "|"
									+ HelpConfig.mQQAuth.getQQToken().getAccessToken() });
				} catch (JSONException e) {
					e.printStackTrace();
					closeDialog();
					showToast("授权出错");
				}
			}

			@Override
			public void onCancel() {
				closeDialog();
				showToast("取消授权");
			}
		};
		// The UserInfo is built from the token present at this moment, so it must be called after
		// login has completed.
		mInfo = new UserInfo(this, HelpConfig.mQQAuth.getQQToken());
		mInfo.getUserInfo(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode only. RESULT_OK finishes this screen only when isLogin() is true,
		// RESULT_CANCELED shows a toast, and other codes do nothing. closeDialog then runs in
		// every case, which removes the dialog opened by the third-party buttons.
		switch (resultCode) {
		case RESULT_OK:
			if (isLogin()) {
				setResultFinish(RESULT_OK);
			}
			break;
		case RESULT_CANCELED:
			showToast("授权取消");
			break;
		}
		closeDialog();
	}

	private void closeDialog() {
		// The dialog is null until showDialog first runs.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void showDialog() {
		// A new dialog is built on every call and replaces the field. setContentView comes after
		// show() because AlertDialog installs its own layout when shown, which would otherwise
		// overwrite this one.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_login_load);
		TextView tv = ((TextView) dialog.getWindow().findViewById(R.id.tag_qq));
		tv.setText(act.equals("login") ? "正在登录中..." : "正在注册中...");
		// Touches outside do not close the dialog; closeDialog is the code path that dismisses it.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * UI监听器
	 * */
	private class BaseUiListener implements IUiListener {
		/**
		 * Casts the SDK response to JSONObject and passes it to doComplete. onError and onCancel
		 * close the dialog and show a toast for every subclass.
		 */
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		/**
		 * Does nothing by default; onClickLogin overrides it to fetch the profile after login.
		 */
		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			closeDialog();
			showToast("授权出错");
		}

		@Override
		public void onCancel() {
			closeDialog();
			showToast("取消授权");
		}
	}

	/**
	 * 登录异步任务
	 * */
	private class LoginTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// params[0] is the trimmed user name and params[1] the trimmed password.
			return GetData.login(UserLoginActivity.this.mContext, params[0],
					params[1]);
		}

		@Override
		protected void onPostExecute(String[] httpResponse) {
			// A null result is reported as a network timeout; otherwise only element 0 is parsed
			// as JSON.
			if (httpResponse != null) {
				try {
					HashMap<String, Object> user = ConvertUtils
							.jsonObjectToMap(ConvertUtils
									.strToJsonObj(httpResponse[0]));
					// An empty map produces no toast and no finish; only the dialog is closed.
					if (user.size() > 0) {
						// A "code" key marks a server-side failure, and its "msg" value is shown
						// as is.
						if (!user.containsKey("code")) { // 成功
							// Empty logintype and loginkey mark a password account, and the
							// loginpass field supplies the password captured at click time.
							user.put("logintype", "");
							user.put("loginkey", "");
							user.put("loginpass", loginpass);
							setUser(user);
							showToast("登录成功");
							setResultFinish(RESULT_OK);
						} else {
							showToast(String.valueOf(user.get("msg")));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("登录失败!");
				}
			} else {
				showToast("网络超时,更登录失败!");
			}
			closeDialog();
		}
	}

	/**
	 * 注册异步任务
	 * */
	private class RegTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// params are name, password, email, in the order built by the register button handler.
			return GetData.reg(UserLoginActivity.this.mContext, params[0],
					params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String[] httpResponse) {
			if (httpResponse != null) {
				try {
					HashMap<String, Object> user = ConvertUtils
							.jsonObjectToMap(ConvertUtils
									.strToJsonObj(httpResponse[0]));
					// Same checks as LoginTask: an empty map is ignored, and a "code" key means
					// failure, with "msg" shown.
					if (user.size() > 0) {
						if (!user.containsKey("code")) { // 成功
							user.put("logintype", "");
							user.put("loginkey", "");
							user.put("loginpass", loginpass);
							setUser(user);
							showToast("注册成功");
							setResultFinish(RESULT_OK);
						} else {
							showToast(String.valueOf(user.get("msg")));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("注册失败!");
				}
			} else {
				showToast("网络超时,注册失败!");
			}
			closeDialog();
		}
	}

	/**
	 * 第三方登录
	 * */
	private class KjLoginTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// params are logintype, the QQ nickname, and openId|accessToken, as built in
			// updateUserInfo.
			return GetData
					.kjlogin(UserLoginActivity.this.mContext, params[0],
							params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String[] httpResponse) {
			if (httpResponse != null) {
				try {
					HashMap<String, Object> user = ConvertUtils
							.jsonObjectToMap(ConvertUtils
									.strToJsonObj(httpResponse[0]));
					if (user.size() > 0) {
						if (!user.containsKey("code")) { // 成功
							// The reverse of the password tasks: provider type and openId are
							// stored, and loginpass is empty.
							user.put("logintype", logintype);
							user.put("loginkey", loginkey);
							user.put("loginpass", "");
							setUser(user);
							showToast("登录成功");
							setResultFinish(RESULT_OK);
						} else {
							showToast(String.valueOf(user.get("msg")));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("登录失败!");
				}
			} else {
				showToast("网络超时,登录失败!");
			}
			closeDialog();
		}
	}

	/**
	 * 关闭时使用切换动画
	 * */
	@Override
	public void finish() {
		super.finish();
		// Applies the slide animation to every call of finish() on this activity.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				act = "login";
				setText(R.id.title_name, "用户登录");
				findViewById(R.id.tab_btn_login).setBackgroundResource(
						R.drawable.tab_black_left);
				findViewById(R.id.tab_btn_reg).setBackgroundResource(
						R.drawable.tab_white_right);
				setTextColor(R.id.tab_btn_login, R.color.white);
				setTextColor(R.id.tab_btn_reg, R.color.text_color_black);
				// The two tab cases pass the same ids in swapped order, with the content id of the
				// selected tab second.
				setGoneVisibility(R.id.tab_content_reg, R.id.tab_content_login);
				break;
			case 2:
				act = "reg";
				setText(R.id.title_name, "用户注册");
				findViewById(R.id.tab_btn_login).setBackgroundResource(
						R.drawable.tab_white_left);
				findViewById(R.id.tab_btn_reg).setBackgroundResource(
						R.drawable.tab_black_right);
				setTextColor(R.id.tab_btn_login, R.color.text_color_black);
				setTextColor(R.id.tab_btn_reg, R.color.white);
				setGoneVisibility(R.id.tab_content_login, R.id.tab_content_reg);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
