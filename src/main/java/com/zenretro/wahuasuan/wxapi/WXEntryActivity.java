/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass the intent to the IWXAPI, which
 * calls onReq or onResp. An authorization reply is routed by its state to an AuthTask that logs in
 * or binds with the returned code. Every path ends with finish, mostly after a toast.
 */
package com.zenretro.wahuasuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.config.AppConfig;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信回调：授权的 state 为 AppConfig.loginToken 时以授权码登录（LoginActivity 回到前台时检查），
 * 为 AppConfig.bindingTag 时绑定资金账户（BangDingActivity 查询绑定状态）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// If the SDK does not recognize the intent, no callback will come, so the activity closes
		// at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when the running activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only SendAuth replies carry a state; any other kind gets null and takes the cancel
		// branch.
		String state = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).state : null;
		if (resp.errCode != BaseResp.ErrCode.ERR_OK || state == null || state.equals("")) {
			Toast.makeText(this, "授权取消", Toast.LENGTH_SHORT).show();
			finish();
		} else if (state.equals(AppConfig.loginToken)) {
			new AuthTask(true).execute(((SendAuth.Resp) resp).code, state);
		} else if (state.equals(AppConfig.bindingTag)) {
			new AuthTask(false).execute(((SendAuth.Resp) resp).code, state);
		} else {
			// A state that matches neither tag is refused with a toast.
			Toast.makeText(this, "授权已失效,请重试", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 以授权码登录或绑定：参数为 code、state
	 */
	private class AuthTask extends AsyncTask<String, Void, String[]> {
		private final boolean login;

		AuthTask(boolean login) {
			this.login = login;
		}

		@Override
		protected String[] doInBackground(String... params) {
			// Login passes the code and then the state; binding passes "bind", the state, then the
			// code.
			return login ? GetData.wxLogin(WXEntryActivity.this, params[0], params[1])
					: GetData.bangDing(WXEntryActivity.this, "bind", params[1], params[0]);
		}

		@Override
		protected void onPostExecute(String[] result) {
			HashMap<String, Object> reply = result == null || result.length == 0 ? null
					: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
			String msg;
			if (reply == null) {
				msg = login ? "网络超时,登录失败!" : "网络超时,绑定失败!";
			} else if (login && !reply.containsKey("code")) { // 成功
				reply.put("logintype", "weixin");
				reply.put("loginkey", String.valueOf(reply.get("openid")));
				reply.put("loginpass", "");
				UserCache.setUser(WXEntryActivity.this, reply);
				msg = "登录成功";
			} else {
				// Login failures and every bind reply show the server's msg.
				msg = String.valueOf(reply.get("msg"));
			}
			Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
