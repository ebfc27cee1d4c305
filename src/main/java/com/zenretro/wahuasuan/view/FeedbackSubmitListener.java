/*
 * Checks the feedback form and posts it with GetData.sendFeedBack on a background task. A loading
 * dialog shows while it runs, and the server's msg is shown afterwards. The screen closes only
 * when the reply's code is "1".
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 意见反馈：内容必填，QQ和邮箱至少填一项，提交 act=feedback，成功后关闭页面。
 */
class FeedbackSubmitListener implements View.OnClickListener {
	private YiJianActivity activity;

	FeedbackSubmitListener(YiJianActivity activity) {
		this.activity = activity;
	}

	/**
	 * Values are trimmed, so input of only whitespace counts as empty.
	 */
	private String text(int id) {
		return ((EditText) activity.findViewById(id)).getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		String content = text(R.id.feedback_content), qq = text(R.id.feedback_qq), email = text(R.id.feedback_email);
		if (content.equals("")) {
			activity.showToast(activity.getString(R.string.feedback_null));
		} else if (qq.equals("") && email.equals("")) {
			activity.showToast(activity.getString(R.string.feedback_qq_email_null));
		} else if (!activity.hasNetWork()) {
			activity.showToast("网络连接不可用，请稍后重试");
		} else {
			activity.showLoadingDialog();
			// One contact is enough; both are sent, and an empty one goes as an empty string. The
			// order qq, email, content must match params[0..2] as passed to sendFeedBack.
			new FeedbackTask().execute(qq, email, content);
		}
	}

	private class FeedbackTask extends AsyncTask<String, Void, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			return GetData.sendFeedBack(activity, params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Dismissed before parsing, so the dialog also closes on a timeout.
			activity.dismissDialog();
			HashMap<String, Object> item = result == null || result.length == 0 ? null
					: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
			if (item == null) {
				activity.showToast("网络超时,提交反馈失败!");
				return;
			}
			activity.showToast(activity.toStr(item.get("msg")));
			if ("1".equals(activity.toStr(item.get("code")))) {
				activity.finish();
			}
		}
	}
}
