/*
 * Fetches new-order counts in the background and stores them for WoDeHandler to draw. The
 * constructor starts the task itself, so creating an instance on the main thread is the whole
 * call. The request adds act "user" and op "order_new" to GetData's base parameters. The reply,
 * converted by LoginHandler.toMap, must carry both count keys.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;

import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.net.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 从订单页回来后取新订单数（act=user op=order_new，不把哪个标签记为已看），
 * 存入 taobao_count、tmall_count 后交给 WoDeHandler 的 2
 */
class WoDeOrderCountLoader extends AsyncTask<Void, Void, String[]> {
	private final WoDeActivity activity;

	WoDeOrderCountLoader(WoDeActivity activity) {
		this.activity = activity;
		execute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		Map<String, Object> paramMap = GetData.getParamMap(activity);
		paramMap.put("act", "user");
		paramMap.put("op", "order_new");
		return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}

	@Override
	protected void onPostExecute(String[] result) {
		HashMap<String, Object> map = LoginHandler.toMap(result);
		// A failed request or a reply missing either key returns early, leaving the stored counts
		// and the badges as they were.
		if (map == null || !map.containsKey("taobao_count") || !map.containsKey("tmall_count")) {
			return;
		}
		ConfigsDBHelper.getInstance(activity).setValue("taobao_count", activity.toStr(map.get("taobao_count")));
		ConfigsDBHelper.getInstance(activity).setValue("tmall_count", activity.toStr(map.get("tmall_count")));
		activity.handler.sendEmptyMessage(2);
	}
}
