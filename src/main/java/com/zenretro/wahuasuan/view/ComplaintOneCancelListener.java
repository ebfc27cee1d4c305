/*
 * Submits a first complaint for an order. The click handler rejects an empty order number, shows a
 * loading dialog and runs SubmitTask. SubmitTask posts the order number and reason in the
 * background, with no image. On the main thread it parses the first reply element as JSON, shows
 * its message and branches on the code.
 */
package com.zenretro.wahuasuan.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 订单申诉：提交订单号和申诉原因。成功后以RESULT_OK关闭；该订单已在申诉中时（code 2）打开补充申诉
 */
class ComplaintOneCancelListener implements View.OnClickListener {
	private final ZhaoHuiOneActivity activity;

	ComplaintOneCancelListener(ZhaoHuiOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String orderid = ((EditText) activity.findViewById(R.id.zhaohui_one_order_id)).getText().toString().trim();
		String reason = ((EditText) activity.findViewById(R.id.zhaohui_one_reason)).getText().toString().trim();
		if (orderid.equals("")) {
			activity.showToast("请输入订单号");
			return;
		}
		activity.showLoadingDialog();
		new SubmitTask().execute(orderid, reason);
	}

	private class SubmitTask extends AsyncTask<String, Void, String[]> {
		/**
		 * Set in the background step so that onPostExecute can pass the same order number to the
		 * supplementary screen. AsyncTask runs doInBackground before onPostExecute, so the value
		 * is visible there.
		 */
		private String orderid;

		@Override
		protected String[] doInBackground(String... params) {
			orderid = params[0];
			return GetData.sendShensu(activity, "shensu", params[0], params[1], null);
		}

		@Override
		protected void onPostExecute(String[] result) {
			activity.dismissDialog();
			HashMap<String, Object> item = result == null || result.length == 0 ? null
					: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
			if (item == null) {
				activity.showToast("网络超时,提交申诉失败!");
				return;
			}
			String code = String.valueOf(item.get("code"));
			activity.showToast(String.valueOf(item.get("msg")));
			if (code.equals("1")) {
				activity.setResultFinish(Activity.RESULT_OK);
			} else if (code.equals("2")) {
				Intent intent = new Intent(activity, ZhaoHuiActivity.class);
				intent.putExtra("orderid", orderid);
				activity.startActivityForResult(intent, 0);
			}
		}
	}
}
