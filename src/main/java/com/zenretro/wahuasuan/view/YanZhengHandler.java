/*
 * Runs phone-verification requests on plain threads and handles their replies and the resend
 * countdown on the main looper. A caller hands request() a Request; its String[] result comes back
 * as the object of a message with the given what. Listeners use CODE, CHECK and BIND, and
 * startCountdown drives TICK. The countdown state lives on the activity as codeSent and
 * elapsedSeconds, which YanZhengCodeListener reads too.
 */
package com.zenretro.wahuasuan.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * YanZhengActivity 的验证码倒计时和各请求的回复。
 * TICK：每秒一次，获取验证码按钮显示“重新获取(n)”并不可点，到 countdownLimit 秒后恢复；
 * CODE：发送验证码的回复；CHECK：原手机验证的回复，通过后打开第2步（step "2"）；
 * BIND：绑定手机的回复，成功后更新用户的 phone、is_phone 并返回 RESULT_OK。
 */
class YanZhengHandler extends Handler {
	static final int TICK = 1, CODE = 2, CHECK = 3, BIND = 4;
	private YanZhengActivity activity;

	YanZhengHandler(YanZhengActivity activity) {
		// Binding to the main looper means replies posted from worker threads are handled, and
		// touch views, on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	/** 已绑定手机、正在第1步验证原手机号（is_phone 为 "0" 时只是绑定，不看 step） */
	static boolean checkingOld(YanZhengActivity activity) {
		return !activity.toStr(activity.getUserMap().get("is_phone")).equals("0") && activity.step == 1;
	}

	/** 请求验证码（type 1 短信 2 语音），回复发到 CODE */
	void sendCode(final String phone, final String type) {
		// The op is fixed at request time: "old" while checking the bound number at step 1, "bind"
		// otherwise.
		final String op = checkingOld(activity) ? "old" : "bind";
		request(CODE, new Request() {
			public String[] run() {
				return GetData.getPhoneCode(activity, phone, type, op);
			}
		});
	}

	/** 开始倒计时 */
	void startCountdown() {
		activity.codeSent = true;
		activity.elapsedSeconds = 0;
		sendEmptyMessage(TICK);
	}

	interface Request {
		String[] run();
	}

	void request(final int what, final Request request) {
		new Thread() {
			public void run() {
				// Request.run executes off the main thread, and its result, which may be null,
				// travels as msg.obj.
				obtainMessage(what, request.run()).sendToTarget();
			}
		}.start();
	}

	private void setCodeButtons(String text, boolean enabled) {
		for (int id : new int[] { R.id.yanzheng_code_button, R.id.yz_send_old_code }) {
			((TextView) activity.findViewById(id)).setText(text);
			activity.findViewById(id).setEnabled(enabled);
		}
	}

	private void stopCountdown() {
		removeMessages(TICK);
		activity.codeSent = false;
		activity.elapsedSeconds = 0;
		setCodeButtons("获取验证码", true);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == TICK) {
			if (!activity.codeSent) {
				return;
			}
			// With countdownLimit 60, the first tick shows 60. Each tick adds one second, so the
			// tick after the one showing 1 finds left at 0 and resets the buttons, about a minute
			// later.
			int left = activity.countdownLimit - activity.elapsedSeconds;
			if (left <= 0) {
				stopCountdown();
				return;
			}
			setCodeButtons("重新获取(" + left + ")", false);
			activity.elapsedSeconds++;
			sendEmptyMessageDelayed(TICK, 1000);
			return;
		}
		String[] result = (String[]) msg.obj;
		HashMap<String, Object> item = result == null || result.length == 0 ? null
				: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
		// Code requests are started without showLoadingDialog, so only CHECK and BIND replies
		// dismiss the dialog.
		if (msg.what != CODE) {
			activity.dismissDialog();
		}
		if (item == null) {
			activity.showToast("网络超时,请稍后重试!");
			// A failed code request resets the countdown so the user can ask again at once.
			if (msg.what == CODE) {
				stopCountdown();
			}
			return;
		}
		activity.showToast(activity.toStr(item.get("msg")));
		// A "code" of "1" counts as success; the server's msg is toasted whether or not it
		// succeeds.
		boolean ok = "1".equals(activity.toStr(item.get("code")));
		switch (msg.what) {
		case CODE:
			if (!ok) {
				stopCountdown();
			}
			break;
		case CHECK:
			if (ok) {
				Intent intent = new Intent(activity, YanZhengActivity.class);
				intent.putExtra("step", "2");
				activity.startActivityForResult(intent, 0);
			}
			break;
		case BIND:
			if (ok) {
				HashMap<String, Object> user = activity.getUserMap();
				user.put("phone", activity.toStr(item.get("phone")));
				user.put("is_phone", "1");
				activity.setUser(user);
				activity.setResultFinish(Activity.RESULT_OK);
			}
			break;
		}
	}
}
