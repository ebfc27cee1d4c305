/*
 * Copies the user's invite link to the clipboard. inviteLink is static, so other invite features
 * can build the same link.
 */
package com.zenretro.wahuasuan.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenretro.wahuasuan.utils.HelperUtils;

/**
 * 邀请有奖的“复制链接”
 */
class CopyLinkClickListener implements OnClickListener {
	private final YaoQingYouJiangActivity activity;

	CopyLinkClickListener(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HelperUtils.copy(activity, inviteLink(activity));
		activity.showToast("复制成功");
	}

	/**
	 * 邀请链接：带用户 id 的默认链接，用户有 er_share_url（不是 "" 或 "null"）时用它，与二维码相同
	 */
	static String inviteLink(YaoQingYouJiangActivity activity) {
		// Without a uid key the default link has no query string. With a uid, it ends in ?id=
		// followed by the uid value.
		String shareUrl = "http://www.share.example/" + (activity.getUserMap().containsKey("uid") ? ("?id=" + activity.getUserMap().get("uid")) : "");
		String own = activity.toStr(activity.getUserMap().get("er_share_url"));
		// A toStr result of "null" counts as absent, the same as an empty string, so the default
		// link is used.
		return own.equals("") || own.equals("null") ? shareUrl : own;
	}
}
