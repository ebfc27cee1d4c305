/*
 * Stand-in for ShareSDK's Platform (see ShareSDK). share() reports to the listener on a worker
 * thread, as the SDK does: success for a known platform and a share with text and a link, failure
 * otherwise. Nothing leaves the device.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;
	private static final String[] NAMES = { "QQ", "QZone", "Wechat", "WechatMoments", "SinaWeibo", "TencentWeibo" };

	private final String name;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Single sign-on on or off; no sign-in happens in the stand-in. */
	public void SSOSetting(boolean disabled) {
	}

	public void share(final ShareParams params) {
		new Thread() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (!Arrays.asList(NAMES).contains(name)) {
					listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("unknown platform " + name));
				} else if (params.get("text") == null || params.get("url") == null) {
					listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
				} else {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		}.start();
	}

	/** What to share: title, text, url, imagePath, ... by key. */
	public static class ShareParams {
		private final HashMap<String, Object> params;

		public ShareParams(HashMap<String, Object> params) {
			this.params = new HashMap<String, Object>(params);
		}

		public Object get(String key) {
			return params.get(key);
		}
	}
}
