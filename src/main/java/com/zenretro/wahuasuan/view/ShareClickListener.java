/*
 * Starts WeiXinShareActivity with the invite link from CopyLinkClickListener.inviteLink in the
 * "url" extra. The link is built fresh on each click.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 邀请有奖的分享：把邀请链接分享到微信、朋友圈或QQ空间
 */
class ShareClickListener implements OnClickListener {
	private final YaoQingYouJiangActivity activity;

	ShareClickListener(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WeiXinShareActivity.class);
		intent.putExtra("url", CopyLinkClickListener.inviteLink(activity));
		activity.startActivity(intent);
	}
}
