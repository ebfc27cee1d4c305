/*
 * Drives the Taobao authorization WebView. Each page start records the previous and current URL on
 * the activity and shows the shadow overlay, and each page finish hides it again. When a
 * navigation URL contains access_token, the WebView does not load it. Instead, the nick, user id
 * and token are read from that URL and KjLoginTask sends them through GetData.kjlogin off the UI
 * thread. onPostExecute then either saves the user and finishes with RESULT_OK, or finishes with
 * RESULT_CANCELED.
 */
package com.zenretro.wahuasuan.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;

import java.util.HashMap;

/**
 * 淘宝授权页：加载中显示遮罩；授权后跳转的地址带 access_token、taobao_user_nick、taobao_user_id，
 * 以 act=kjlogin 登录并保存用户，返回 RESULT_OK；登录失败返回 RESULT_CANCELED
 */
class TaoBaoLoginWebClient extends WebViewClient {
	private final LoginTaoBaoActivity activity;

	TaoBaoLoginWebClient(LoginTaoBaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Shifted before url is overwritten, so preUrl always holds the page before the current
		// one.
		activity.preUrl = activity.url;
		activity.url = url;
		activity.setVisibility(R.id.bg_shadow2);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.setGone(R.id.bg_shadow2);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every other URL itself.
		if (url.indexOf("access_token=") < 0) {
			return false;
		}
		// 参数在 # 之后，换成 ? 以便解析
		Uri uri = Uri.parse(url.replace('#', url.indexOf('?') < 0 ? '?' : '&'));
		String userId = uri.getQueryParameter("taobao_user_id");
		activity.setVisibility(R.id.bg_shadow2);
		// The third parameter joins the user id and the token with '|'; in the example above it is
		// 7|t.
		new KjLoginTask().execute(uri.getQueryParameter("taobao_user_nick"), userId, userId + "|" + uri.getQueryParameter("access_token"));
		return true;
	}

	/**
	 * 快捷登录：参数为淘宝昵称、淘宝用户id、key
	 */
	private class KjLoginTask extends AsyncTask<String, Void, String[]> {
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs those two in order,
		 * so the value is already set when it is read.
		 */
		private String loginkey;

		@Override
		protected String[] doInBackground(String... params) {
			loginkey = params[1];
			return GetData.kjlogin(activity, "taobao", params[0], params[2]);
		}

		@Override
		protected void onPostExecute(String[] result) {
			HashMap<String, Object> user = LoginHandler.toMap(result);
			if (user == null) {
				activity.showToast("网络超时,登录失败!");
			} else if (!user.containsKey("code")) { // 成功
				user.put("logintype", "taobao");
				user.put("loginkey", loginkey);
				user.put("loginpass", "");
				activity.setUser(user);
				activity.showToast("登录成功");
				activity.setResultFinish(LoginTaoBaoActivity.RESULT_OK);
				// Returns early so that only the timeout and error branches reach the
				// RESULT_CANCELED below.
				return;
			} else {
				activity.showToast(activity.toStr(user.get("msg")));
			}
			activity.setResultFinish(LoginTaoBaoActivity.RESULT_CANCELED);
		}
	}
}
