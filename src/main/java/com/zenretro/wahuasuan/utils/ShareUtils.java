/*
 * setShareImage records the image for the next share and caches it as a file in the ShareSDK cache
 * directory on a background thread. shareToPlatform sends text, link and that image through
 * OnekeyShare, or through the system chooser for "Other". The image state lives in two static
 * fields shared by all callers and read at share time.
 */
package com.zenretro.wahuasuan.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ImageFileCache;
import com.zenretro.wahuasuan.cache.ImageGetFromHttp;
import com.zenretro.wahuasuan.sharesdk.OnekeyShare;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享到微信、朋友圈和 ShareSDK 的其他平台
 */
public class ShareUtils {
	private static String imageUrl;
	/**
	 * Local file of imageUrl. It stays null until the download is written, so early shares carry
	 * only the URL.
	 */
	private static String imagePath;

	/**
	 * 下一次分享的图片：在后台下载到 ShareSDK 的缓存目录，下载好以前只带图片地址
	 */
	public static void setShareImage(Context context, final String url) {
		imageUrl = url;
		// Cleared at once so a share does not pick up the previous image's file.
		imagePath = null;
		final File file = new File(cn.sharesdk.framework.utils.R.getCachePath(context, null) + ImageFileCache.convertUrlToFileName(url));
		new Thread() {
			public void run() {
				if (!file.exists()) {
					Bitmap pic = ImageGetFromHttp.downloadBitmap(url);
					// Written under a .part name and renamed only when complete, so the exists
					// check never accepts a half-written file. If compress throws, including on a
					// null bitmap, the part file is deleted and imagePath stays null.
					File part = new File(file.getPath() + ".part");
					try (FileOutputStream fos = new FileOutputStream(part)) {
						pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					} catch (Exception e) {
						part.delete();
						return;
					}
					part.renameTo(file);
				}
				// Only the newest request may set the path, so a slower earlier download cannot
				// replace the current image's file.
				if (url.equals(imageUrl)) {
					imagePath = file.getPath();
				}
			}
		}.start();
	}

	/**
	 * scene 0 发给微信好友，1 分享到朋友圈
	 */
	public static void shareToWechat(Context context, int scene, String url, String title, String content) {
		// Scene 1 maps to WechatMoments, and any other value maps to Wechat.
		shareToPlatform(context, scene == 1 ? "WechatMoments" : "Wechat", url, title, content);
	}

	/**
	 * platform 为 ShareSDK 的平台名；"Other" 用系统的分享
	 */
	public static void shareToPlatform(Context context, String platform, String url, String title, String content) {
		if (platform.equals("Other")) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			// The system share carries only a subject and text: the content, a space, then the
			// URL.
			intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
			context.startActivity(Intent.createChooser(intent, "分享到"));
			return;
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ico_logo, context.getString(R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		// Uses whatever image state is current, and imagePath may still be null while the download
		// runs.
		oks.setImagePath(imagePath);
		oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setSilent(true);
		oks.setPlatform(platform);
		oks.show(context);
	}
}
