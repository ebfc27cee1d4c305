/*
 * Loads the signed-in user's invite count and reward with GetData.getInvitesCount and writes them
 * into two views. The constructor calls execute, so constructing the task starts the request.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import org.json.JSONObject;

/**
 * 邀请有奖：登录用户邀请的人数和得到的奖励
 */
class InviteRewardTask extends AsyncTask<Void, Void, String[]> {
	private final YaoQingYouJiangActivity activity;

	InviteRewardTask(YaoQingYouJiangActivity activity) {
		this.activity = activity;
		execute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		return GetData.getInvitesCount(activity);
	}

	@Override
	protected void onPostExecute(String[] result) {
		JSONObject json = result == null || result.length == 0 ? null : ConvertUtils.strToJsonObj(result[0]);
		// Both views update only when yaoqing_count is present; a missing or unparsable reply
		// leaves them unchanged. isNull is also true when tui_money is absent, which then shows 0.
		if (json != null && json.has("yaoqing_count")) {
			((TextView) activity.findViewById(R.id.money_yaq_id)).setText(json.optString("yaoqing_count"));
			// 没有邀请时奖励为 null
			((TextView) activity.findViewById(R.id.money_yaq)).setText(json.isNull("tui_money") ? "0" : json.optString("tui_money"));
		}
	}
}
