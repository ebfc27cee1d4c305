/*
 * Collects an email, a user name and a password typed twice, then checks them in order and sends
 * them to the server to complete the user's account details. The first failed check shows a toast
 * and stops; the network check runs last, just before submission. SetWanShanTask submits in the
 * background, and on success it replaces the cached user with the server's user, keeping the
 * current login type and key and adding the new password, then closes with RESULT_OK.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

public class FinishUserActivity extends BaseActivity {
	
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.setting_play);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		// This layout replaces the one set in onLoadContentView, so the views below are found in
		// finishuser.
		setContentView(R.layout.finishuser);
		findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 点击完成设置信息
		
		findViewById(R.id.btn_confirm_reg).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						
						// 关闭软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(
								INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						
						
						EditText userEmail = (EditText) findViewById(R.id.reg_email);// 获取电子邮箱
						EditText userName = (EditText) findViewById(R.id.reg_username); // 获取用户名
						EditText user_pwd = (EditText) findViewById(R.id.reg_password);// 密码
						EditText user_pwd2 = (EditText) findViewById(R.id.reg_password2);// 再次输入密码
					
						// All four fields are trimmed, so spaces around a password are dropped
						// before comparing and sending.
						String useremail   = userEmail.getText().toString().trim();
						String username    = userName.getText().toString().trim();
						String userpwd     = user_pwd.getText().toString().trim();
						String userpwd2    = user_pwd2.getText().toString().trim();
						
						if (useremail.equals("")) {
							showToast("请填写邮箱！");
						} else if (username.equals("")) {
							showToast("请填写用户名！");
						} else if (userpwd.equals("")) {
							showToast("请填写密码！");
						}else if(userpwd2.equals("")){
							showToast("请再次输入您的密码！");
						}
						else if(!userpwd2.equals(userpwd)){
							showToast("两次输入的密码不一致!");
							
						}
						else if(!hasNetWork()){
							showToast("网络连接不可用，请稍后重试");
							
						}
						else {
							
							// 向服务器提交完善信息
							 new SetWanShanTask().execute(username,useremail,userpwd,userpwd2);
							
						}
					}
				});
		
	}
	
	private class SetWanShanTask extends AsyncTask<String, String, String[]> {
		private String loginpass="";
		@Override
		protected String[] doInBackground(String... params) {
			// Kept so onPostExecute can store the password with the cached user.
			loginpass = params[2];
			return GetData.setWanShan(mContext, params[0], params[1], loginpass,params[3]);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			// A null result ends the task with no message, and the screen stays open.
			if(result == null){
				return;
			}
			HashMap<String, Object> temp_user = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
			if(temp_user != null){
				// A "msg" key in the reply marks a failure, and its text is shown as is.
				if(temp_user.containsKey("msg")){
					showToast(String.valueOf(temp_user.get("msg")));
				}else{
					// When a user is already cached, their login type and key carry over to the
					// new record along with the new password.
					if(getUser_2().size() > 0){
						temp_user.put("logintype", getUser_2().get("logintype"));
						temp_user.put("loginkey", getUser_2().get("loginkey"));
						temp_user.put("loginpass", loginpass);
					}
					// The old user is cleared before the merged record is stored.
					UserCache.clearUser(mContext);
					UserCache.setUser(mContext,temp_user);
					showToast("完善信息成功");
					setResultFinish(RESULT_OK);
				}
			}
		}
	}
	
	
	
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
