/*
 * Relays each onShare call to a Handler.Callback set through setOnShareCallback. It posts the call
 * through UIHandler as a Message whose what is the stored code.
 */
package com.zenretro.wahuasuan.sharesdk;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;

import com.mob.tools.utils.UIHandler;

/**
 * 可以反射调用的分享内容定制回调
 */
public class ReflectableShareContentCustomizeCallback implements ShareContentCustomizeCallback {
	private int onShareWhat;
	private Handler.Callback onShareCallback;

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// With no callback set, the share event is dropped.
		if(onShareCallback != null) {
			Message msg = new Message();
			msg.what = onShareWhat;
			// The receiver gets the platform at index 0 and the share params at index 1.
			msg.obj = new Object[] {platform, paramsToShare};
			UIHandler.sendMessage(msg, onShareCallback);
		}
	}
	
	public void setOnShareCallback(int what, Handler.Callback callback) {
		onShareWhat = what;
		onShareCallback = callback;
	}
	
}
