/*
 * Redraws the settings screen on the UI thread. Message 3 carries the unparsed act=user reply from
 * SheZhiLoginRefresh; on success it stores the user and queues message 1. Message 1 fills the rows
 * from getUserMap, walks getCacheDir to total the cache size and shows the version. Message 2
 * comes from the cache-clearing thread, and it too ends by queuing 1.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.utils.AppUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 设置页的消息：1 刷新各行（登录状态、昵称、手机、缓存大小、版本），2 缓存已清除，
 * 3 用户信息刷新结果（obj 为 act=user 的返回）
 */
@SuppressLint("HandlerLeak")
class SheZhiHandler extends Handler {
	private final SheZhiActivity activity;

	SheZhiHandler(SheZhiActivity activity) {
		this.activity = activity;
	}

	/**
	 * Gives the total size in bytes of a file or a whole tree: a file counts its own length, and a
	 * directory counts the sum of its children. listFiles returns null for plain files and for
	 * directories that cannot be read, and the loop treats null as having no children.
	 */
	static long sizeOf(File file) {
		File[] files = file.listFiles();
		long size = file.isFile() ? file.length() : 0;
		for (int i = 0; files != null && i < files.length; i++) {
			size += sizeOf(files[i]);
		}
		return size;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			HashMap<String, Object> user = activity.getUserMap();
			if (activity.isLogin()) {
				String nickname = activity.toStr(user.get("nickname"));
				String phone = activity.toStr(user.get("phone"));
				activity.setText(R.id.shezhi_nickname, nickname.equals("") ? activity.toStr(user.get("username")) : nickname);
				// Masks the number only when is_phone is "1" and it has exactly 11 characters,
				// keeping the first 3 and last 4: 12345678901 becomes 123****8901. Anything else
				// shows 未绑定.
				activity.setText(R.id.shezhi_phone, "1".equals(activity.toStr(user.get("is_phone"))) && phone.length() == 11
						? phone.substring(0, 3) + "****" + phone.substring(7) : "未绑定");
				activity.setVisibility(R.id.shezhi_logout);
			} else {
				activity.setText(R.id.shezhi_nickname, "未登录");
				activity.setText(R.id.shezhi_phone, "");
				activity.setGone(R.id.shezhi_logout);
			}
			// The directory walk runs on the UI thread for each message 1. For example, 3,145,728
			// bytes shows as 3.00M.
			activity.setText(R.id.shezhi_cache_size, String.format("%.2fM", sizeOf(activity.getCacheDir()) / 1024f / 1024f));
			activity.setText(R.id.shezhi_version, "V" + AppUtils.getVersionName(activity));
			break;
		case 2:
			activity.dismissDialog();
			activity.showToast("清除缓存成功");
			sendEmptyMessage(1);
			break;
		case 3:
			HashMap<String, Object> item = LoginHandler.toMap((String[]) msg.obj);
			if (item == null) {
				activity.showToast("网络超时,更新用户数据失败!");
			} else if (item.containsKey("code")) {
				activity.showToast(activity.toStr(item.get("msg")));
			} else {
				activity.setUser(item);
				sendEmptyMessage(1);
				// After every successful refresh, a missing email or an unbound phone opens the
				// profile dialog again.
				if (activity.toStr(item.get("email")).equals("") || !"1".equals(activity.toStr(item.get("is_phone")))) {
					activity.showProfileCompleteDialog();
				}
			}
			break;
		default:
			break;
		}
	}
}
