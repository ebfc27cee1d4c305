/*
 * Fetches the site-wide invite count with GetData.getOrDoHttp under the key yaoqing_count and
 * writes it into the money view. The constructor calls execute, so creating the task starts it.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import org.json.JSONObject;

/**
 * 邀请有奖：全站累计邀请的人数（不用登录）
 */
class InviteCountTask extends AsyncTask<Void, Void, String[]> {
	private final YaoQingYouJiangActivity activity;

	InviteCountTask(YaoQingYouJiangActivity activity) {
		this.activity = activity;
		execute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		return GetData.getOrDoHttp(activity, "yaoqing_count");
	}

	@Override
	protected void onPostExecute(String[] result) {
		JSONObject json = result == null || result.length == 0 ? null : ConvertUtils.strToJsonObj(result[0]);
		// The text is replaced only when the reply parses and has count; otherwise the view keeps
		// its previous text.
		if (json != null && json.has("count")) {
			((TextView) activity.findViewById(R.id.money)).setText("已有" + json.optString("count") + "位好友受邀加入");
		}
	}
}
