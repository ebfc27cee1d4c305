/*
 * Follows pushed messages from start to stop. StartActivity asks for NotificationService. The
 * started service posts the first push, and each later NotificationTask run posts only pushes not
 * shown yet. Destroying the service while it runs asks for a new start. Once the xiaoxicolse
 * config is 1, the task stops the service itself, and destroying it then asks for nothing.
 */
package com.zenretro.wahuasuan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.view.StartActivity;
import com.zenretro.wahuasuan.view.YaoQingYouJiangActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** The pushed messages (NotificationService and its NotificationTask). */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		Host.backend();
		Host.sign();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Returns the intent wrapped in the notification's PendingIntent, which is what tapping the
	 * notification would open.
	 */
	private Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void theAppStartsItEachPushArrivesOnceAndItRunsUntilMessagesAreTurnedOff() throws Exception {
		Robolectric.buildActivity(StartActivity.class).setup();
		// The first service StartActivity asks for is skipped here. The second one must be
		// NotificationService.
		shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ServiceController<NotificationService> c = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		// Posting happens off the test thread, so the test waits until exactly one notification
		// shows.
		assertTrue(Host.waitFor(() -> shadowOf(nm).size() == 1));
		Notification first = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("邀请好友赚现金", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(YaoQingYouJiangActivity.class.getName(), opens(first).getComponent().getClassName());
		assertEquals("1", opens(first).getStringExtra("is_return_show"));
		// Two more runs bring the total to two, so a push already shown is not posted again.
		new NotificationTask(c.get()).run();
		new NotificationTask(c.get()).run();
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(2, all.size());
		// The order of getAllNotifications is not relied on; the second push is picked by its
		// title. It opens a web page through ACTION_VIEW rather than an activity.
		Notification second = all.get(0).extras.getString(Notification.EXTRA_TITLE).equals("返利加倍活动开始了") ? all.get(0) : all.get(1);
		assertEquals(Intent.ACTION_VIEW, opens(second).getAction());
		assertEquals("http://www.share.example/?m=huodong&id=2", opens(second).getDataString());

		// Calling onDestroy directly, without the service stopping itself, requests a new start of
		// NotificationService.
		c.get().onDestroy();
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// With xiaoxicolse set to 1, the task stops its own service, and the later destroy
		// requests no restart.
		ConfigsDBHelper.getInstance(app).setValue("xiaoxicolse", "1");
		new NotificationTask(c.get()).run();
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
		c.destroy();
		assertEquals(null, shadowOf(app).getNextStartedService());
	}
}
