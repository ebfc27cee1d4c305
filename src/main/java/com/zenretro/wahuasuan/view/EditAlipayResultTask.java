package com.zenretro.wahuasuan.view;

import android.app.Activity;
import android.os.AsyncTask;

import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 支付宝绑定成功（或打开的页面返回 RESULT_OK）之后：创建即执行，用 act=user 刷新用户资料，
 * 然后以 RESULT_OK 关闭页面。
 */
class EditAlipayResultTask extends AsyncTask<Void, Void, String[]> {
	private EditAlipayActivity activity;

	EditAlipayResultTask(EditAlipayActivity activity) {
		this.activity = activity;
		execute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		return GetData.getOrDoHttp(activity, "user");
	}

	@Override
	protected void onPostExecute(String[] result) {
		HashMap<String, Object> item = result == null || result.length == 0 ? null
				: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
		if (item == null) {
			activity.showToast("网络超时,更新用户数据失败!");
		} else if (item.containsKey("code")) {
			activity.showToast(activity.toStr(item.get("msg")));
		} else {
			activity.setUser(item);
		}
		activity.setResultFinish(Activity.RESULT_OK);
	}
}
