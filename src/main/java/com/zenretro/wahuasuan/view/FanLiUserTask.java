package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;

import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 商城返利页显示时刷新用户资料（act=user）：创建即执行
 */
class FanLiUserTask extends AsyncTask<Void, Void, String[]> {
	private final FanLiAllActivity activity;

	FanLiUserTask(FanLiAllActivity activity) {
		this.activity = activity;
		execute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		return GetData.getOrDoHttp(activity, "user");
	}

	@Override
	protected void onPostExecute(String[] result) {
		HashMap<String, Object> user = result == null || result.length == 0 ? null
				: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
		if (user == null) {
			activity.showToast("网络超时,更新用户数据失败!");
		} else if (user.containsKey("code")) {
			// 提示语（如登录失效），保留原来的用户
			activity.showToast(activity.toStr(user.get("msg")));
		} else if (user.size() > 0) {
			activity.setUser(user);
		}
	}
}
