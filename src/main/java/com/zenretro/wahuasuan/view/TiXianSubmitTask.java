/*
 * Calls GetData.getTiXian with the first two execute arguments in order. Then, on the UI thread,
 * it dismisses the loading view and shows the server's msg as a toast.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;

import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 申请提现：GetData.getTiXian（type_id 1 为集分宝，2 为现金），关闭加载框后提示服务器的结果
 */
class TiXianSubmitTask extends AsyncTask<String, Void, String[]> {
	private final TiXianDetailActivity activity;

	TiXianSubmitTask(TiXianDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String[] doInBackground(String... params) {
		return GetData.getTiXian(activity, params[0], params[1]);
	}

	@Override
	protected void onPostExecute(String[] result) {
		activity.dismissLoading();
		// Only result[0] is parsed as JSON; a null or empty reply counts as a timeout.
		HashMap<String, Object> map = result == null || result.length == 0 ? null
				: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
		if (map == null) {
			activity.showToast("网络超时，提现失败！");
		} else if (map.containsKey("msg")) {
			activity.showToast(String.valueOf(map.get("msg")));
		}
	}
}
