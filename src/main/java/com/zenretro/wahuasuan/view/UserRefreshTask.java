/*
 * The base for act=user refreshes. It shows a toast for timeouts and server messages, and passes
 * only a real user map to onUser.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;

import com.zenretro.wahuasuan.data.GetData;

import java.util.HashMap;

/**
 * 用 act=user 刷新登录用户：创建即执行；超时或提示语（code、msg）只显示，用户资料交给 onUser
 */
abstract class UserRefreshTask extends AsyncTask<Void, Void, String[]> {
	private final BaseActivity activity;

	UserRefreshTask(BaseActivity activity) {
		this.activity = activity;
		// execute runs in the super constructor, before subclass fields are set. Created on the UI
		// thread, onPostExecute is posted there and runs after construction ends, so onUser still
		// sees those fields.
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
		} else {
			onUser(user);
		}
	}

	/** 服务器返回的用户资料 */
	abstract void onUser(HashMap<String, Object> user);
}
