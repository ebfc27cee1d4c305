/*
 * Loads the site-wide invite reward total in the background as soon as it is constructed, then
 * shows it on the invite page as whole yuan.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;

import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 邀请有奖：全站累计发放的邀请奖金（元，不用登录），滚动显示
 */
class RewardCountTask extends AsyncTask<Void, Void, String[]> {
	private final YaoQingYouJiangActivity activity;

	RewardCountTask(YaoQingYouJiangActivity activity) {
		this.activity = activity;
		execute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		return GetData.getOrDoHttp(activity, "yaoqing_money");
	}

	@Override
	protected void onPostExecute(String[] result) {
		// With no reply, or no money key in it, the displayed amount is left as it was.
		JSONObject json = result == null || result.length == 0 ? null : ConvertUtils.strToJsonObj(result[0]);
		if (json != null && json.has("money")) {
			// The amount is truncated, not rounded: 12345.99 shows as 12345. A money value that is
			// not numeric makes BigDecimal throw NumberFormatException.
			activity.showAmount(new BigDecimal(json.optString("money")).setScale(0, RoundingMode.DOWN).toPlainString());
		}
	}
}
