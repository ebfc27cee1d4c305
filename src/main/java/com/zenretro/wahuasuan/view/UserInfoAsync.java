package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;

import com.zenretro.wahuasuan.data.GetData;

import java.util.HashMap;

/**
 * 刷新登录用户（act=user），保存后重画我的页面板；提示语（code、msg）只显示。
 * 其间已退出登录则不再保存
 */
class UserInfoAsync extends AsyncTask<Void, Void, String[]> {
	private final WoDeActivity activity;

	UserInfoAsync(WoDeActivity activity) {
		this.activity = activity;
		execute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		return GetData.getOrDoHttp(activity, "user");
	}

	@Override
	protected void onPostExecute(String[] result) {
		HashMap<String, Object> user = LoginHandler.toMap(result);
		if (user == null) {
			activity.showToast("网络超时,更新用户数据失败!");
		} else if (user.containsKey("code")) {
			activity.showToast(activity.toStr(user.get("msg")));
		} else if (activity.isLogin()) {
			activity.setUser(user);
			activity.handler.sendEmptyMessage(1);
		}
	}
}
