/*
 * Submits a supplementary complaint. The click handler checks the order number, shows a loading
 * dialog and starts SubmitTask. SubmitTask compresses any chosen image off the main thread and
 * posts it with the two texts. Back on the main thread it reads the first reply element as JSON. A
 * code of 1 closes the screen with RESULT_OK; any other reply only shows its message.
 */
package com.zenretro.wahuasuan.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 补充申诉：提交订单号、说明和图片（JPEG的base64），成功后以RESULT_OK关闭
 */
class ComplaintCancelListener implements View.OnClickListener {
	private final ZhaoHuiActivity activity;

	ComplaintCancelListener(ZhaoHuiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String orderid = ((EditText) activity.findViewById(R.id.zhaohui_order_id)).getText().toString().trim();
		String content = ((EditText) activity.findViewById(R.id.zhaohui_content)).getText().toString().trim();
		if (orderid.equals("")) {
			activity.showToast("请输入订单号");
			return;
		}
		activity.showLoadingDialog("提交数据中...");
		// The bitmap reference is taken now, so clearing the image after submitting does not
		// change this request.
		new SubmitTask(activity.contentImage).execute(orderid, content);
	}

	private class SubmitTask extends AsyncTask<String, Void, String[]> {
		private final Bitmap image;

		SubmitTask(Bitmap image) {
			this.image = image;
		}

		@Override
		protected String[] doInBackground(String... params) {
			String encoded = null;
			if (image != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The image is encoded as a JPEG at quality 80. NO_WRAP produces one unbroken
				// base64 line with no newline characters.
				image.compress(Bitmap.CompressFormat.JPEG, 80, out);
				encoded = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
			}
			return GetData.sendShensu(activity, "shensu_buchong", params[0], params[1], encoded);
		}

		@Override
		protected void onPostExecute(String[] result) {
			activity.dismissDialog();
			// A null or empty result array is handled the same way as a network timeout.
			HashMap<String, Object> item = result == null || result.length == 0 ? null
					: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
			if (item == null) {
				activity.showToast("网络超时,提交申诉失败!");
				return;
			}
			activity.showToast(String.valueOf(item.get("msg")));
			if (String.valueOf(item.get("code")).equals("1")) {
				activity.setResultFinish(Activity.RESULT_OK);
			}
		}
	}
}
