/*
 * Fetches help data with GetData.getHelp on a background thread. Back on the main thread, it
 * copies the contact fields into BangZhuActivity and fills the question and answer texts. The
 * constructor calls execute, so creating an instance starts the task, and the task must not be
 * executed again.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 读取帮助（act=help）：客服QQ、QQ群、公众号，常见问题的问题和答案（第2、10个问题的答案在页面中）
 */
class FaqLoader extends AsyncTask<Void, Void, String[]> {
	private final BangZhuActivity activity;

	FaqLoader(BangZhuActivity activity) {
		this.activity = activity;
		execute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		return GetData.getHelp(activity);
	}

	@Override
	protected void onPostExecute(String[] result) {
		HashMap<String, Object> help = LoginHandler.toMap(result);
		// When no map is obtained, nothing changes and the activity fields keep their earlier
		// values.
		if (help == null) {
			return;
		}
		activity.serviceQq = activity.toStr(help.get("qq"));
		activity.groupQq = activity.toStr(help.get("qun"));
		activity.appName = activity.toStr(help.get("qun_name"));
		activity.setText(R.id.contact_qq_num, "(" + activity.serviceQq + ")");
		activity.setText(R.id.group_qq_num, "(" + activity.groupQq + ")");
		activity.setText(R.id.group_qq_name, activity.appName);
		// A missing or non-array faq becomes an empty array, so the loop then does nothing.
		JSONArray faq = help.get("faq") instanceof JSONArray ? (JSONArray) help.get("faq") : new JSONArray();
		// Entry i-1 maps to the views named question i and answer i. If the layout has no
		// question11, getIdentifier returns 0 and the 11th entry is skipped.
		for (int i = 1; i <= faq.length(); i++) {
			JSONObject item = faq.optJSONObject(i - 1);
			int question = activity.getResources().getIdentifier("question" + i, "id", activity.getPackageName());
			int answer = activity.getResources().getIdentifier("answer" + i, "id", activity.getPackageName());
			if (item == null || question == 0) {
				continue;
			}
			activity.setText(question, item.optString("q"));
			// Answers 2 and 10 keep the text that the layout gives them.
			if (answer != 0 && i != 2 && i != 10) {
				activity.setText(answer, item.optString("a"));
			}
		}
	}
}
