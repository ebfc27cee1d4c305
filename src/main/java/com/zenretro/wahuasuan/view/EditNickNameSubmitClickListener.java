/*
 * Checks that the trimmed nickname is not empty and that the network is available, then runs
 * RenameTask. RenameTask sends the name on a background thread and parses the first reply element
 * as JSON on the main thread.
 */
package com.zenretro.wahuasuan.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 修改昵称：提交 act=rename，成功后更新缓存里的 nickname 并返回 RESULT_OK。
 */
class EditNickNameSubmitClickListener implements View.OnClickListener {
	private EditNickNameActivity activity;

	EditNickNameSubmitClickListener(EditNickNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String nickname = ((EditText) activity.findViewById(R.id.nickname)).getText().toString().trim();
		if (nickname.equals("")) {
			activity.showToast("请输入昵称");
		} else if (!activity.hasNetWork()) {
			activity.showToast("网络连接不可用，请稍后重试");
		} else {
			activity.showProgress();
			new RenameTask().execute(nickname);
		}
	}

	private class RenameTask extends AsyncTask<String, Void, String[]> {
		/**
		 * Saved in the background step so that the success branch stores exactly the name that was
		 * sent, not the field's current text.
		 */
		private String nickname;

		@Override
		protected String[] doInBackground(String... params) {
			nickname = params[0];
			return GetData.setNickName(activity, nickname);
		}

		@Override
		protected void onPostExecute(String[] result) {
			activity.dismissProgress();
			HashMap<String, Object> item = result == null || result.length == 0 ? null
					: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
			if (item == null) {
				activity.showToast("网络超时,修改昵称失败!");
				return;
			}
			activity.showToast(activity.toStr(item.get("msg")));
			if ("1".equals(activity.toStr(item.get("code")))) {
				// The cached user map gets the new nickname and is written back with setUser, so
				// screens that read it see the new name without fetching it again.
				HashMap<String, Object> user = activity.getUser_2();
				user.put("nickname", nickname);
				activity.setUser(user);
				activity.setResultFinish(Activity.RESULT_OK);
			}
		}
	}
}
