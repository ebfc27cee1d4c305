/*
 * Creating the object runs the version query at once. On the UI thread, onPostExecute needs at
 * least four fields; it saves the version name and the HTML update notes into AppConfig and writes
 * them to three views on BanBenActivity.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;
import android.text.Html;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.config.AppConfig;
import com.zenretro.wahuasuan.data.GetData;

/**
 * 查询最新版本（act=version：版本名|版本号|日期|说明|更多说明，说明中 "_" 为换行），
 * 填入 AppConfig.versionName、updateInfo 并刷新版本信息页
 */
class UpdateChecker extends AsyncTask<Void, Void, String[]> {
	private final BanBenActivity activity;

	UpdateChecker(BanBenActivity activity) {
		this.activity = activity;
		execute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		return GetData.getAppInfo();
	}

	@Override
	protected void onPostExecute(String[] result) {
		// No reply, or fewer than four fields, leaves AppConfig and the screen unchanged.
		if (result == null || result.length < 4) {
			return;
		}
		AppConfig.versionName = result[0];
		// A fifth field is added after '_' so it starts a new line. For example, result[3] = a_b
		// and result[4] = c give a<br/>b<br/>c.
		AppConfig.updateInfo = (result[3] + (result.length >= 5 ? "_" + result[4] : "")).replace("_", "<br/>");
		activity.setText(R.id.app_update_title, "挖划算  V" + AppConfig.versionName + " 更新信息");
		activity.setText(R.id.app_update_version_desc, "挖划算  V" + AppConfig.versionName);
		activity.setText(R.id.app_update_info_content, Html.fromHtml(AppConfig.updateInfo));
	}
}
