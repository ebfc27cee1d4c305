/*
 * Each start schedules a repeating wake-up alarm that broadcasts to AlarmReceiver every 60
 * seconds, first after one interval, and asks the system to restart the service if it is killed.
 */
package com.zenretro.wahuasuan.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.zenretro.wahuasuan.receiver.AlarmReceiver;

/**
 * 定时服务：每分钟向 AlarmReceiver 发一次广播，由它检查开卖提醒
 */
public class AlarmService extends Service {
	private static final long INTERVAL = 60 * 1000;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The same intent and request code give the same PendingIntent, so each new start replaces
		// the alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, pendingIntent);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound.
		return null;
	}
}
