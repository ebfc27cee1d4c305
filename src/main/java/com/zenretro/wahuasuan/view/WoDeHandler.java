/*
 * Redraws WoDeActivity's user panel and order badges on the thread that owns this handler. Message
 * 1 builds the user info text from the cached user map and shows or hides the header menu text by
 * login state. It then falls through into message 2, which refreshes both order-count badges from
 * the values stored in ConfigsDBHelper. Both messages always end by redrawing the badges.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;

import java.util.HashMap;

/**
 * 我的页的消息：1 按缓存的用户重画面板（登录或未登录），再画 2；
 * 2 订单行上的新订单数（taobao_count、tmall_count，订单页和 WoDeOrderCountLoader 存入）
 */
@SuppressLint("HandlerLeak")
class WoDeHandler extends Handler {
	private final WoDeActivity activity;

	WoDeHandler(WoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			HashMap<String, Object> user = activity.getUserMap();
			if (activity.isLogin()) {
				String nickname = activity.toStr(user.get("nickname"));
				// An empty nickname falls back to the username. The ID, balance and 集分宝 values
				// follow on the same text, with a line break before the balance.
				activity.setText(R.id.user_center_setting_user_info, (nickname.equals("") ? activity.toStr(user.get("username")) : nickname)
						+ "（ID:" + activity.toStr(user.get("uid")) + "）\n余额 " + activity.toStr(user.get("cash")) + "元　集分宝 "
						+ activity.toStr(user.get("jifenbao")));
				activity.setVisibility(R.id.bt_header_menu_text);
			} else {
				activity.setText(R.id.user_center_setting_user_info, "未登录");
				activity.setGone(R.id.bt_header_menu_text);
			}
			// fall through
		case 2:
			showCount(R.id.wode_taobao_count, "taobao_count");
			showCount(R.id.wode_tmall_count, "tmall_count");
			break;
		default:
			break;
		}
	}

	private void showCount(int id, String key) {
		String count = ConfigsDBHelper.getInstance(activity).get(key);
		TextView badge = (TextView) activity.findViewById(id);
		badge.setText(count);
		// A badge shows only while logged in and when the stored count is neither empty nor "0",
		// so logging out hides both badges even if counts remain stored.
		badge.setVisibility(activity.isLogin() && !count.isEmpty() && !count.equals("0") ? View.VISIBLE : View.GONE);
	}
}
