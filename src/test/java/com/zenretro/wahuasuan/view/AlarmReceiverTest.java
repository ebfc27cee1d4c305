/*
 * Tests the sale reminder. AlarmService schedules an alarm, and that alarm's broadcast is sent by
 * hand to AlarmReceiver. Only at the right minute does the receiver notify about reminded goods
 * and drop ended ones from WakeListCache. The clock is moved by swapping the JVM's default
 * TimeZone for an offset that puts the local time at a chosen minute and second. tearDown restores
 * the default zone.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.cache.WakeListCache;
import com.zenretro.wahuasuan.service.AlarmService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.BackendServer;

/** AlarmService's minute alarm and the sale reminder notification of AlarmReceiver. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	/**
	 * The zone is captured when the test object is created, before any clockAt call changes the
	 * JVM-wide default.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		BackendServer backend = GoodsFixture.reset();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric's MediaPlayer needs media info for every data source. This gives each source
		// a 1000 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// goods 1021 starts in five minutes; goods 1005 has ended (status 3)
		for (JSONObject item : backend.store.goods) {
			if (item.getString("pid").equals("1021")) {
				// starttime is in epoch seconds, so 1021 starts 300 seconds after setUp.
				item.put("starttime", String.valueOf(System.currentTimeMillis() / 1000 + 300));
			}
		}
		WakeListCache.setWakeCache(app, "1021");
		WakeListCache.setWakeCache(app, "1005");
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** A time zone in which the clock now shows the given minute and second of the hour. */
	private void clockAt(int minute, int second) {
		// inHour is the milliseconds into the current UTC hour, and the offset is the target minus
		// inHour. At 12:20:00 UTC, inHour is 1,200,000; clockAt(55, 5) aims for 3,305,000, so the
		// offset is 2,105,000 and local time reads 12:55:05. The offset may be negative.
		long inHour = System.currentTimeMillis() % 3600000;
		TimeZone.setDefault(new SimpleTimeZone((int) (minute * 60000L + second * 1000L - inHour), "test"));
	}

	/** AlarmService arms the minute alarm; its broadcast reaches AlarmReceiver. */
	private void alarmGoesOff() {
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The scheduled alarm's PendingIntent holds the broadcast, and sending it directly
		// replaces waiting for AlarmManager.
		Intent broadcast = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		app.sendBroadcast(broadcast);
	}

	@Test
	public void atMinute55AReminderStartingWithinTheHourIsNotifiedAndEndedOnesAreDropped() throws Exception {
		// At 55:05, 1021, due in five minutes, is notified with a tap that opens MainActivity with
		// an act extra. 1005 is dropped, leaving "1021".
		clockAt(55, 5);
		alarmGoesOff();
		assertTrue(Host.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("挖划算开卖提醒", notification.extras.getString(Notification.EXTRA_TITLE));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertFalse(tap.getStringExtra("act").isEmpty());
		assertTrue(Host.waitFor(() -> !WakeListCache.containsWakeCache(app, "1005")));
		assertEquals("1021", WakeListCache.getWakeIds(app));
	}

	@Test
	public void atAnyOtherMinuteNothingHappens() throws Exception {
		clockAt(54, 5);
		alarmGoesOff();
		// The condition never holds, so this only lets time pass for any late notification. The
		// cache keeps both ids, comma-joined in the order they were added.
		Host.waitFor(() -> false);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertEquals("1021,1005", WakeListCache.getWakeIds(app));
	}
}
