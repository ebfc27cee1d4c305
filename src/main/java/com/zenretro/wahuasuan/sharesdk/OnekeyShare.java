/*
 * Collects share fields into reqMap under ShareSDK parameter names and, in show, initialises the
 * SDK, looks up the platform by name and shares a ShareParams built from the map. An optional
 * customize callback may edit the parameters just before sending. By default this object is the
 * platform listener: each result is passed as a code through UIHandler to handleMessage, which
 * shows a toast.
 */
package com.zenretro.wahuasuan.sharesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.utils.UIHandler;
import com.zenretro.wahuasuan.R;

import java.util.HashMap;

/**
 * 一键分享：收集分享内容，分享到setPlatform指定的平台，结果默认以提示告知用户
 */
public class OnekeyShare implements PlatformActionListener, Handler.Callback {
	private HashMap<String, Object> reqMap = new HashMap<String, Object>();
	/**
	 * Defaults to this object, whose callbacks show a result toast. setCallback replaces it, and
	 * then this class shows no toast.
	 */
	private PlatformActionListener callback = this;
	private ShareContentCustomizeCallback customizeCallback;
	private String platform;
	private boolean disableSSO = false;
	private Context context;

	/** 分享结果的通知图标和标题（结果以Toast显示） */
	public void setNotification(int icon, String title) {
		// Both values only go into the request map handed to ShareParams.
		reqMap.put("notifyIcon", icon);
		reqMap.put("notifyTitle", title);
	}

	public void setTitle(String title) {
		reqMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		reqMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		reqMap.put("text", text);
	}

	public void setImagePath(String imagePath) {
		reqMap.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		reqMap.put("imageUrl", imageUrl);
	}

	public void setFilePath(String filePath) {
		reqMap.put("filePath", filePath);
	}

	public void setUrl(String url) {
		reqMap.put("url", url);
	}

	public void setSite(String site) {
		reqMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		reqMap.put("siteUrl", siteUrl);
	}

	public void setLatitude(float latitude) {
		reqMap.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		reqMap.put("longitude", longitude);
	}

	/** 新浪微博等授权时不使用客户端SSO */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	/** 是否直接分享（不显示编辑页），替身中总是直接分享 */
	public void setSilent(boolean silent) {
		reqMap.put("silent", silent);
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public PlatformActionListener getCallback() {
		return callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		// Kept as the application context because the result toast can come after the calling
		// screen is gone.
		this.context = context.getApplicationContext();
		ShareSDK.initSDK(context);
		Platform plat = ShareSDK.getPlatform(context, platform);
		// Every setter only fills reqMap, so all of them must be called before show for their
		// values to reach ShareParams.
		ShareParams sp = new ShareParams(reqMap);
		if (customizeCallback != null) {
			// Runs last before sharing, so it can override any value set by the setters.
			customizeCallback.onShare(plat, sp);
		}
		plat.SSOSetting(disableSSO);
		plat.setPlatformActionListener(callback);
		plat.share(sp);
	}

	// 平台在工作线程回调，转到主线程提示: 1成功 2失败 3取消
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		toast(1);
	}

	public void onError(Platform platform, int action, Throwable t) {
		toast(2);
	}

	public void onCancel(Platform platform, int action) {
		toast(3);
	}

	private void toast(int result) {
		Message msg = new Message();
		msg.arg1 = result;
		// UIHandler delivers the message to handleMessage on the main thread.
		UIHandler.sendMessage(msg, this);
	}

	public boolean handleMessage(Message msg) {
		// Code 1 is success, 2 is failure, and any other value counts as cancel.
		int text = msg.arg1 == 1 ? R.string.share_completed : msg.arg1 == 2 ? R.string.share_failed : R.string.share_canceled;
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		return false;
	}
}
