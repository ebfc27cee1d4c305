/*
 * Tests of app start-up: splash() drives StartActivity through its timed hand-off and returns the
 * activity it starts next. The first run goes to the guide pager, whose last page opens the goods
 * list and whose setup stores isstart, so a second splash goes straight to the main screen. A
 * separate test starts AlarmService and reads the repeating alarm it schedules.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.baidu.mobstat.StatService;
import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.receiver.AlarmReceiver;
import com.zenretro.wahuasuan.service.AlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Application context used for the config database and the alarm service.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		Host.backend();
		Host.sign();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds StartActivity and checks that statistics were switched on and AlarmService was
	 * started. It then confirms nothing opens after 2 s but the splash has finished by 3 s, and
	 * returns the intent it started.
	 */
	private Intent splash() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(1, StatService.on);
		java.util.List<String> services = new java.util.ArrayList<String>();
		// Drains every started service, since AlarmService need not be the first one queued.
		for (Intent service; (service = shadowOf(start).getNextStartedService()) != null;) {
			services.add(service.getComponent().getClassName());
		}
		assertTrue(services.contains(AlarmService.class.getName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull("the splash shows for 3 s", shadowOf(start).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideAndItsLastPageOpensTheGoodsList() {
		Intent next = splash();
		assertEquals(WelComeActivity.class.getName(), next.getComponent().getClassName());
		WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class, next).setup().get();
		// Setting up the guide stores isstart "1" in the config database, which is what later
		// sends splash() to MainActivity.
		assertEquals("1", ConfigsDBHelper.getInstance(app).getConfig("isstart"));
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.whatsnew_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The guide has 3 pages, so index 2 is the last; the looper is idled so that page's views
		// exist before start_btn is looked up.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.start_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals("a later start goes straight to the goods list", MainActivity.class.getName(),
				splash().getComponent().getClassName());
	}

	@Test
	public void alarmServiceArmsTheReceiverEveryMinute() {
		// Creates the service and delivers one start command with flags 0 and start id 1.
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The repeat interval is 60 * 1000 = 60000 ms, once a minute.
		assertEquals(60 * 1000, alarm.getIntervalMs());
		// The alarm's pending intent targets AlarmReceiver.
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
