/*
 * Checks the change-password form and sends it on a background task. On success it rewrites the
 * cached user with the new password and finishes the screen with RESULT_OK. onClick tests the
 * fields in a fixed order and shows only the first failing message. RepassTask then runs
 * GetData.setPass off the main thread and handles the reply back on it.
 */
package com.zenretro.wahuasuan.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 修改密码：原密码、新密码、确认密码，提交 act=repass。成功后缓存里的 loginpass 换成新密码
 * （每个请求都带 loginpass），返回 RESULT_OK。
 */
class EditPassSubmitClickListener implements View.OnClickListener {
	private EditPassActivity activity;

	EditPassSubmitClickListener(EditPassActivity activity) {
		this.activity = activity;
	}

	/**
	 * Values are trimmed, so a field that holds only spaces counts as empty.
	 */
	private String text(int id) {
		return ((EditText) activity.findViewById(id)).getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		String oldpass = text(R.id.oldpass), pass = text(R.id.newpass), pass2 = text(R.id.newpass2);
		if (oldpass.equals("")) {
			activity.showToast("请输入原密码！");
		} else if (pass.equals("")) {
			activity.showToast("请输入新密码！");
		} else if (pass2.equals("")) {
			activity.showToast("请再次输入新密码！");
		} else if (!pass2.equals(pass)) {
			activity.showToast("两次输入的密码不一致!");
		} else if (!activity.hasNetWork()) {
			activity.showToast("网络连接不可用，请稍后重试");
		} else {
			activity.showProgress();
			new RepassTask().execute(oldpass, pass, pass2);
		}
	}

	private class RepassTask extends AsyncTask<String, Void, String[]> {
		/**
		 * Set in doInBackground from params[1], so that onPostExecute can store the password that
		 * was actually sent.
		 */
		private String loginpass;

		@Override
		protected String[] doInBackground(String... params) {
			loginpass = params[1];
			return GetData.setPass(activity, params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String[] result) {
			activity.dismissProgress();
			HashMap<String, Object> item = result == null || result.length == 0 ? null
					: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
			if (item == null) {
				activity.showToast("网络超时,修改密码失败!");
				return;
			}
			activity.showToast(activity.toStr(item.get("msg")));
			// Only code "1" counts as success. Any other code just shows the server's msg and
			// leaves the screen open.
			if ("1".equals(activity.toStr(item.get("code")))) {
				// UserCache.setUser keeps the cached loginpass, so the cache is cleared first.
				HashMap<String, Object> user = (HashMap<String, Object>) activity.getUser_2().clone();
				// The put goes to the clone, so the map returned by getUser_2 is not changed in
				// place.
				user.put("loginpass", loginpass);
				UserCache.clearUser(activity);
				UserCache.setUser(activity, user);
				activity.setResultFinish(Activity.RESULT_OK);
			}
		}
	}
}
