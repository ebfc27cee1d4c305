/*
 * Runs on a timer thread for NotificationService. When the xiaoxicolse setting is non-empty, it
 * stops the service. Otherwise it requests act=push with the stored push_id, turns the first
 * returned JSON object into a notification and saves that object's id as the new push_id. The
 * service's buildIntent fills service.adIntent as the tap target, with the app's launch intent as
 * the fallback.
 */
package com.zenretro.wahuasuan.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.net.HttpUtils;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * 每分钟问服务器有没有新的推送消息（act=push，带上最后收到的 push_id），有就发到通知栏，
 * 点开是 buildIntent 给出的链接或页面（没有时打开应用）；设置了 xiaoxicolse（关闭消息）时停止服务
 */
class NotificationTask extends TimerTask {
	private static final String CHANNEL_ID = "wahuasuan_push";
	private final NotificationService service;

	NotificationTask(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		ConfigsDBHelper configs = ConfigsDBHelper.getInstance(service);
		// Any non-empty value stops polling: the task cancels itself and the service stops.
		if (!configs.getValue("xiaoxicolse").isEmpty()) {
			service.flag = false;
			cancel();
			service.stopSelf();
			return;
		}
		Map<String, Object> params = GetData.getParamMap(service);
		params.put("act", "push");
		params.put("push_id", configs.getValue("push_id"));
		String[] result = HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, params);
		// No result, an empty array, or text that is not a JSON object gives null and ends this
		// run quietly.
		HashMap<String, Object> ad = result == null || result.length == 0 ? null : ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
		if (ad == null || !ad.containsKey("id")) {
			return;
		}
		String id = String.valueOf(ad.get("id"));
		// Cleared first so an intent from an earlier message is not reused when buildIntent sets
		// none.
		service.adIntent = null;
		service.buildIntent(ad);
		Intent intent = service.adIntent != null ? service.adIntent
				: service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
		// Required because the activity is started from a service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code and notification id both come from the message id, so different messages
		// keep separate notifications and tap targets, while a repeated id replaces its own.
		service.pendingIntent = PendingIntent.getActivity(service, id.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		service.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			service.notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(service, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(service);
		}
		String title = String.valueOf(ad.get("title"));
		service.notification = builder.setSmallIcon(R.drawable.ico_logo).setTicker(title).setContentTitle(title)
				.setContentText(String.valueOf(ad.get("content"))).setContentIntent(service.pendingIntent)
				.setAutoCancel(true).build();
		service.notificationManager.notify(id.hashCode(), service.notification);
		// Saved only after posting, so the next request sends this id.
		configs.setValue("push_id", id);
	}
}
