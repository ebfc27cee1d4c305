/*
 * Updates the binding screen on the main thread from replies sent by the status checker and the
 * unbind listener. A STATUS reply shows exactly one of the WeChat, login and unbind views. After
 * an authorization request, WAIT messages re-run the status check every 2 seconds until it reports
 * a binding or 30 rounds pass. A successful unbind does not change the views itself; it starts a
 * new status check instead.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zenretro.wahuasuan.R;

import java.util.HashMap;

/**
 * 绑定页的消息：0 绑定状态（obj 为返回），1 等待微信授权后再查一次状态（每 2 秒，最多 30 次），
 * 2 解绑结果（obj 为返回），3 未登录
 */
@SuppressLint("HandlerLeak")
class BindHandler extends Handler {
	static final int STATUS = 0, WAIT = 1, UNBIND = 2, NO_LOGIN = 3;
	private final BangDingActivity activity;
	/**
	 * Counts the rounds of the current authorization poll. Zero means no poll is running, and each
	 * STATUS branch that stops polling resets it to zero.
	 */
	private int waits = 0;

	BindHandler(BangDingActivity activity) {
		this.activity = activity;
	}

	private void show(int visibleId, String status) {
		activity.setGone(new int[] { R.id.bangding_weixin, R.id.bangding_login, R.id.bangding_unbind });
		activity.setVisibility(visibleId);
		activity.setText(R.id.bangding_status, status);
	}

	@Override
	public void handleMessage(Message msg) {
		// Only STATUS and UNBIND messages carry a reply array. The branches below treat a null map
		// as a network timeout.
		HashMap<String, Object> reply = msg.what == STATUS || msg.what == UNBIND ? LoginHandler.toMap((String[]) msg.obj) : null;
		switch (msg.what) {
		case STATUS:
			if (reply == null || !"1".equals(activity.toStr(reply.get("code")))) {
				activity.showToast(reply == null ? "网络超时,获取绑定状态失败!" : activity.toStr(reply.get("msg")));
				activity.dismissDialog();
				waits = 0;
			} else if ("1".equals(activity.toStr(reply.get("bind")))) {
				show(R.id.bangding_unbind, "已绑定微信：" + activity.toStr(reply.get("wx_nickname")));
				if (waits > 0) {
					activity.showToast("绑定成功");
				}
				activity.dismissDialog();
				waits = 0;
			} else {
				show(R.id.bangding_weixin, "未绑定微信");
				// Example: after the first WAIT, waits is 1, so another WAIT is queued. When waits
				// reaches 30 the timeout toast shows instead, so polling lasts about 60 seconds.
				if (waits > 0 && waits < 30) {
					sendEmptyMessageDelayed(WAIT, 2000);
					break;
				}
				if (waits >= 30) {
					activity.showToast("绑定超时,请重试");
				}
				activity.dismissDialog();
				waits = 0;
			}
			break;
		case WAIT:
			if (!activity.isFinishing()) {
				waits++;
				new BindStatusChecker(activity);
			}
			break;
		case UNBIND:
			activity.showToast(reply == null ? "网络超时,解绑失败!" : activity.toStr(reply.get("msg")));
			if (reply != null && "1".equals(activity.toStr(reply.get("code")))) {
				new BindStatusChecker(activity);
			} else {
				activity.dismissDialog();
			}
			break;
		case NO_LOGIN:
			show(R.id.bangding_login, "登录后才能绑定微信资金账户");
			activity.dismissDialog();
			break;
		default:
			break;
		}
	}
}
