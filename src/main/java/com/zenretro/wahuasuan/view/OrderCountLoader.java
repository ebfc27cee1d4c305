/*
 * Fetches new-order counts for both order tabs in the background as soon as it is constructed.
 * doInBackground adds act, op and type to the common parameter map and sends the request.
 * onPostExecute then runs on the main thread, parses the first JSON element, saves both counts to
 * ConfigsDBHelper and sets the badge of the tab that is not current.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.net.HttpUtils;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新订单数：请求 act=user op=order_count（type 为当前标签，服务器把它记为已看），
 * 存入 taobao_count、tmall_count，并在另一个标签上显示
 */
class OrderCountLoader extends AsyncTask<Void, Void, String[]> {
	private final DingDanActivity activity;
	private final String op;

	OrderCountLoader(DingDanActivity activity, String op) {
		this.activity = activity;
		this.op = op;
		// Each instance runs only once, because AsyncTask throws if execute is called a second
		// time; a refresh needs a new loader.
		execute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		Map<String, Object> paramMap = GetData.getParamMap(activity);
		paramMap.put("act", "user");
		paramMap.put("op", "order_count");
		paramMap.put("type", op);
		return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}

	@Override
	protected void onPostExecute(String[] result) {
		// With no reply, or a reply missing either count, the stored counts and badges stay as
		// they were.
		if (result == null || result.length == 0) {
			return;
		}
		HashMap<String, Object> map = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
		if (map == null || !map.containsKey("taobao_count") || !map.containsKey("tmall_count")) {
			return;
		}
		String taobao = String.valueOf(map.get("taobao_count"));
		String tmall = String.valueOf(map.get("tmall_count"));
		ConfigsDBHelper.getInstance(activity).setValue("taobao_count", taobao);
		ConfigsDBHelper.getInstance(activity).setValue("tmall_count", tmall);
		// 另一个标签的新订单数
		boolean onTaobao = op.equals("dingdan");
		TextView badge = (TextView) activity.header.findViewById(onTaobao ? R.id.top_count_right : R.id.top_count_left);
		String count = onTaobao ? tmall : taobao;
		badge.setText(count);
		// A count of 0 hides the badge instead of showing zero.
		badge.setVisibility(Integer.parseInt(count) > 0 ? View.VISIBLE : View.GONE);
	}
}
