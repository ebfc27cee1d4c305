/*
 * On click, fetches app info with GetData.getAppInfo on an AsyncTask background thread. Back on
 * the main thread, it compares the second element with the installed version code, then opens
 * UpdateActivity or shows a toast.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;
import android.view.View;

import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.AppUtils;

/**
 * 检查更新：有新版本时提示下载（UpdateActivity），否则提示已是最新版本
 */
class BanBenUpdateListener implements View.OnClickListener {
	private final BanBenActivity activity;

	BanBenUpdateListener(BanBenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new UpdateTask().execute();
	}

	private class UpdateTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return GetData.getAppInfo();
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A null result stands for a failed request and shows a timeout toast.
			if (result == null) {
				activity.showToast("网络超时,检查更新失败!");
			} else if (result.length >= 3 && Integer.parseInt(result[1]) > AppUtils.getVersionCode(activity)) {
				UpdateActivity.showUpdate(activity, result.length >= 4 ? result[3] + (result.length >= 5 ? "_" + result[4] : "") : "");
			} else {
				activity.showToast("当前版本已经是最新版本!");
			}
		}
	}
}
