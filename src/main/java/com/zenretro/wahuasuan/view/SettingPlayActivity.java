/*
 * Lets the user bind or change a payment account stored in the user map. On load, an existing
 * account switches the screen into change mode: the account field is locked and the confirmation
 * field is hidden but prefilled. Confirming validates the inputs, then SetPlayTask sends them; a
 * success code triggers GetUserTask, which reloads the user, stores it and closes the screen with
 * RESULT_OK.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

public class SettingPlayActivity extends BaseActivity {
	/**
	 * True means a new binding; cleared when the user map already holds an account, and passed to
	 * setPlay to tell adding from changing.
	 */
	private boolean isadd = true;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.setting_play);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		findViewById(R.id.top_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SettingPlayActivity.this.finish();
					}
				});
		findViewById(R.id.openweb).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent();
						it.setAction("android.intent.action.VIEW"); 
						Uri content_url = Uri.parse("http://www.shop-portal.example/?m=user&a=alipay");  
						it.setData(content_url); 
						startActivity(it);
					}
				});
		// String.valueOf turns a null entry into "null", so both the empty string and that text
		// count as no account.
		if (getUser_2().get("alipay") != null
				&& !String.valueOf(getUser_2().get("alipay")).equals("")&&!String.valueOf(getUser_2().get("alipay")).equals("null")) {
			isadd = false;
			String name = String.valueOf(getUser_2().get("alipay_name"));
			if(!name.equals("")&&!name.equals("null")){
				((EditText) findViewById(R.id.play_name)).setText(name.toCharArray(),
						0, name.length());
			}
			((Button) findViewById(R.id.btn_confirm_bind)).setText("修改绑定");
			String account = String.valueOf(getUser_2().get("alipay"));
			((EditText) findViewById(R.id.play_confirm_account)).setText(account
					.toCharArray(), 0, account.length());
			// In change mode the account cannot be edited. The hidden confirmation field holds the
			// same value, so the equality check on confirm still passes.
			EditText editText = (EditText) findViewById(R.id.play_account);
			editText.setText(account.toCharArray(), 0, account.length());
			editText.setCursorVisible(false);// 设置输入框中的光标不可见
			editText.setFocusable(false);// 无焦点
			editText.setTextColor(getResources().getColor(
					R.color.bg_color_grey_light));
			editText.setFocusableInTouchMode(false);// 触摸时也得不到焦点
			findViewById(R.id.play_confirm_account).setVisibility(
					View.GONE);
		}
		findViewById(R.id.btn_confirm_bind).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Failures while hiding the keyboard are ignored so they cannot block
						// submission.
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						} catch (Exception e) {
						}
						EditText tname = (EditText) findViewById(R.id.play_name);
						EditText tplay = (EditText) findViewById(R.id.play_account);
						EditText tconfirmplay = (EditText) findViewById(R.id.play_confirm_account);
						String name = tname.getText().toString().trim();
						String play = tplay.getText().toString().trim();
						String confirmplay = tconfirmplay.getText().toString()
								.trim();
						// Only the account and its confirmation are required; the name may be
						// empty. Checks run in order, so only the first failure is shown.
						if (play.equals("")) {
							showToast(getString(R.string.play_null));
						} else if (confirmplay.equals("")) {
							showToast(getString(R.string.play2_null));
						} else if (!confirmplay.equals(play)) {
							showToast(getString(R.string.play_play2_no));
						} else if (!hasNetWork()) {
							showToast("网络连接不可用，请稍后重试");
						} else {
							// The argument order matches doInBackground: params[0] is the account
							// and params[1] is the name.
							new SetPlayTask().execute(play, name);
						}
					}
				});

	}

	private class SetPlayTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			return GetData.setPlay(mContext, params[0], params[1], isadd);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A null or empty result yields a null map, which reaches the timeout toast below.
			HashMap<String, Object> item = result == null || result.length == 0 ? null
					: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
			if (item != null) {
				// Code "1" is success. User data is refreshed, then the screen closes with
				// RESULT_OK. The msg toast shows either way, empty if absent.
				if (item.containsKey("code")
						&& String.valueOf(item.get("code")).equals("1")) {
					new GetUserTask().execute();
				}
				showToast(item.containsKey("msg") ? String
						.valueOf(item.get("msg")) : "");
			} else {
				showToast("网络超时,绑定支付宝失败!");
			}
		}
	}

	private class GetUserTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Reloads the "user" record so the stored map reflects the new binding.
			return GetData.getOrDoHttp(mContext, "user");
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				try {
					HashMap<String, Object> item = ConvertUtils
							.jsonObjectToMap(ConvertUtils
									.strToJsonObj(result[0]));
					// A reply containing "code" is treated as an error whose msg is shown;
					// otherwise the map is stored as the current user. An empty map changes
					// nothing.
					if (item.size() > 0) {
						if (item.containsKey("code")) {
							showToast(String.valueOf(item.get("msg")));
						} else {
							setUser(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("网络超时,更新用户数据失败!");
			}
			// Reached whether the reload succeeded, failed or threw, so the caller always receives
			// RESULT_OK once binding succeeded.
			setResultFinish(RESULT_OK);
		}
	}

	@Override
	public void finish() {
		
		super.finish();
		// The slide-out transition follows super.finish, so the finish triggered by
		// setResultFinish animates too.
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
}
