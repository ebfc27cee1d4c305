/*
 * Small shared helpers: dip-to-pixel conversion, list image loading through ImageCache,
 * notifications that open MainActivity, and copying text to the clipboard.
 */
package com.zenretro.wahuasuan.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenretro.wahuasuan.cache.ImageCache;
import com.zenretro.wahuasuan.view.MainActivity;

/**
 * 常用帮助方法
 */
public class HelperUtils {
	private static final String CHANNEL_ID = "wahuasuan";

	public static int dipToPx(Context context, int dip) {
		// The result truncates toward zero: 10 dip at density 1.5 gives 15, and 11 dip gives 16
		// (16.5 truncated).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 列表中异步加载图片：图片到达时按 tag 在列表中找回 ImageView，避免复用的行显示错图
	 */
	public static void setImage(Context context, ImageCache imageCache, final AbsListView list,
			String url, View view, int imageViewId, int defDrawable) {
		ImageView image = (ImageView) view.findViewById(imageViewId);
		// The cache tag is the URL with every "/" removed.
		String tag = url.replaceAll("/", "");
		// The tag is set before the request so the callback can find this ImageView by it.
		image.setTag(tag);
		Bitmap bitmap = imageCache.getBitmap(url, tag, new ImageCache.ImageCallback() {
			@Override
			public void imageLoaded(String imageUrl, String tag, Bitmap imageBitmap) {
				// A recycled row that now shows another URL carries another tag and is not found,
				// so a late image cannot land in the wrong row. A null bitmap is ignored.
				View target = list.findViewWithTag(tag);
				if (target instanceof ImageView && imageBitmap != null) {
					((ImageView) target).setImageBitmap(imageBitmap);
				}
			}
		});
		// A bitmap returned at once is shown now. Otherwise the default drawable stays until the
		// callback.
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(defDrawable);
		}
	}

	/**
	 * 发送通知栏消息，点击打开首页（带 act 参数）
	 */
	public static void sendNotificationMsg(Context context, int icon, String ticker, String title,
			String text, boolean autoCancel) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("act", "wake");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification sent from here share
		// one PendingIntent, whose extras are refreshed each time.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(icon).setTicker(ticker).setContentTitle(title).setContentText(text)
				.setContentIntent(pendingIntent).setAutoCancel(autoCancel);
		// The icon is also the notification id, so a later call with the same icon replaces the
		// earlier notification.
		manager.notify(icon, builder.build());
	}

	/**
	 * 复制到剪贴板
	 */
	public static void copy(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is also used as the clip label.
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
	}
}
