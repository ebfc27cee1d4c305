/*
 * Runs a third-party sign-in chosen by the int extra act, then exchanges the result for a site
 * account through GetData.kjlogin in KjLoginTask. Taobao passes the user nick and the user id.
 * Sina passes the uid and "uid|access_token". The returned user gets logintype, loginkey and an
 * empty loginpass before setUser, and the screen finishes with RESULT_OK. Any failure, cancel or
 * unknown act gives RESULT_CANCELED.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;
import android.os.Bundle;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;

/**
 * 淘宝、新浪快捷登录。int extra act：1 淘宝，2 新浪。授权后以 act=kjlogin 登录并保存用户，返回 RESULT_OK；
 * 授权取消或登录失败返回 RESULT_CANCELED。
 */
public class KJLoginActivity extends BaseActivity {
	/**
	 * Set before or inside the SDK callbacks and read later by the inner KjLoginTask, which shares
	 * them with the activity.
	 */
	private String logintype = "", loginkey = "";

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.dialog_login_load);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		int act = getIntent().getIntExtra("act", 0);
		if (act == 1) {
			logintype = "taobao";
			AlibabaSDK.getService(LoginService.class).showLogin(this,
					new LoginCallback() {
						@Override
						public void onSuccess(Session session) {
							loginkey = session.getUserId();
							new KjLoginTask().execute(session.getUser().nick, loginkey);
						}

						@Override
						public void onFailure(int code, String message) {
							setResultFinish(RESULT_CANCELED);
						}
					});
		} else if (act == 2) {
			logintype = "sina";
			new WeiboAuth(this, "YOUR_SINA_APP_KEY", HelpConfig.siteUrl, "all")
					.anthorize(new WeiboAuthListener() {
						@Override
						public void onComplete(Bundle values) {
							loginkey = values.getString("uid");
							new KjLoginTask().execute(loginkey, loginkey + "|"
									+ values.getString("access_token"));
						}

						@Override
						public void onWeiboException(WeiboException e) {
							setResultFinish(RESULT_CANCELED);
						}

						@Override
						public void onCancel() {
							setResultFinish(RESULT_CANCELED);
						}
					});
		} else {
			setResultFinish(RESULT_CANCELED);
		}
	}

	/**
	 * 快捷登录异步任务：参数为用户名和key
	 * */
	private class KjLoginTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			return GetData.kjlogin(mContext, logintype, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String[] httpResponse) {
			HashMap<String, Object> user = httpResponse == null
					|| httpResponse.length == 0 ? null : ConvertUtils
					.jsonObjectToMap(ConvertUtils.strToJsonObj(httpResponse[0]));
			if (user == null) {
				showToast("网络超时,登录失败!");
			} else if (!user.containsKey("code")) { // 成功
				// No code key means the reply is the user object itself, so it is completed and
				// saved. loginpass is empty because this login has no site password.
				user.put("logintype", logintype);
				user.put("loginkey", loginkey);
				user.put("loginpass", "");
				setUser(user);
				showToast("登录成功");
				setResultFinish(RESULT_OK);
				return;
			} else {
				// A reply that has code carries the error text in msg.
				showToast(String.valueOf(user.get("msg")));
			}
			// Reached by both the timeout branch and the error branch.
			setResultFinish(RESULT_CANCELED);
		}
	}
}
