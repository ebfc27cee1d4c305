/*
 * Checks the Alipay form in a fixed order: account, confirmation, match, name, then network. Only
 * the first failure is shown as a toast. When every check passes, it shows progress and runs
 * SubmitTask. SubmitTask calls setPlay in the background, then parses the first reply element as
 * JSON on the main thread. A code of 1 starts EditAlipayResultTask, which refreshes the user and
 * closes the screen.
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
 * 绑定/修改支付宝：检查账号、确认账号和姓名，提交 act=alipay。已绑定时账号只读（确认框里是同一个值），
 * 只改姓名；成功后由 EditAlipayResultTask 刷新用户资料并返回 RESULT_OK。
 */
class EditAlipaySubmitClickListener implements View.OnClickListener {
	private EditAlipayActivity activity;
	private EditText realname, accountno, accountno2;

	EditAlipaySubmitClickListener(EditAlipayActivity activity, EditText realname, EditText accountno, EditText accountno2) {
		this.activity = activity;
		this.realname = realname;
		this.accountno = accountno;
		this.accountno2 = accountno2;
	}

	@Override
	public void onClick(View v) {
		String name = realname.getText().toString().trim();
		String account = accountno.getText().toString().trim();
		String account2 = accountno2.getText().toString().trim();
		if (account.equals("")) {
			activity.showToast(activity.getString(R.string.play_null));
		} else if (account2.equals("")) {
			activity.showToast(activity.getString(R.string.play2_null));
		} else if (!account2.equals(account)) {
			activity.showToast(activity.getString(R.string.play_play2_no));
		} else if (name.equals("")) {
			activity.showToast("请输入支付宝实名认证的姓名");
		} else if (!activity.hasNetWork()) {
			activity.showToast("网络连接不可用，请稍后重试");
		} else {
			activity.showProgress();
			// isadd is true only when the cached user's alipay field reads as empty. setPlay then
			// adds a new binding instead of editing the existing one.
			new SubmitTask(activity.toStr(activity.getUser_2().get("alipay")).equals("")).execute(account, name);
		}
	}

	private class SubmitTask extends AsyncTask<String, Void, String[]> {
		private boolean isadd;

		SubmitTask(boolean isadd) {
			this.isadd = isadd;
		}

		@Override
		protected String[] doInBackground(String... params) {
			return GetData.setPlay(activity, params[0], params[1], isadd);
		}

		@Override
		protected void onPostExecute(String[] result) {
			activity.dismissProgress();
			HashMap<String, Object> item = result == null || result.length == 0 ? null
					: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
			if (item == null) {
				activity.showToast("网络超时,绑定支付宝失败!");
				return;
			}
			// The server's message is shown for every parsed reply, whether or not it succeeded.
			activity.showToast(activity.toStr(item.get("msg")));
			if ("1".equals(activity.toStr(item.get("code")))) {
				new EditAlipayResultTask(activity);
			}
		}
	}
}
