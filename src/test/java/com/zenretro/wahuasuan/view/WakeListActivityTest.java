/*
 * Checks the reminder list built from the goods ids that WakeListCache keeps. Tests put ids into
 * the cache or set one through the next-day list, build a WakeListActivity, poll until its list is
 * loaded, and read the rows through GoodsFixture. Removing a reminder updates the list and the
 * cache together, and the empty view shows once nothing is left. The favourites tab sends a guest
 * to log in first and opens favourites once a user is cached.
 */
package com.zenretro.wahuasuan.view;

import static com.zenretro.wahuasuan.view.GoodsFixture.row;
import static com.zenretro.wahuasuan.view.GoodsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.WakeListCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sale reminders kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class WakeListActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Every test starts from the fixture's reset state; the second test relies on it leaving
		// no reminders.
		GoodsFixture.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private WakeListActivity open() {
		return Robolectric.buildActivity(WakeListActivity.class).setup().get();
	}

	@Test
	public void theRemindersShowTheirGoodsAndOneCanBeRemoved() throws Exception {
		// Ids are stored in this order, and row 0 then shows 1021's goods.
		WakeListCache.setWakeCache(app, "1021");
		WakeListCache.setWakeCache(app, "1004");
		WakeListActivity wake = open();
		// The goods load after creation, so the list size is polled.
		assertTrue(Host.waitFor(() -> wake.list.size() == 2));
		View first = row(wake.gridview, 0);
		assertEquals("毛绒玩具熊", text(first, R.id.ItemText));
		assertTrue(text(first, R.id.bottom_start_time).startsWith("开始:"));
		// Tapping the row's reminder button removes 1021 from both the list and the cache, leaving
		// "1004".
		first.findViewById(R.id.channl_tingxing).performClick();
		assertEquals("取消提醒成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, wake.list.size());
		assertEquals("1004", WakeListCache.getWakeIds(app));
		// Removing the last reminder empties the list and shows the nodata view.
		row(wake.gridview, 0).findViewById(R.id.channl_tingxing).performClick();
		assertEquals(View.VISIBLE, wake.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void aReminderSetInTomorrowsListShowsWhenTheListIsOpenedAgain() throws Exception {
		WakeListActivity before = open();
		// The empty state is confirmed first so the later count of 1 can only come from the
		// reminder set below.
		assertTrue(Host.waitFor(() -> before.findViewById(R.id.nodata).getVisibility() == View.VISIBLE));
		YuGaoActivity yugao = Robolectric.buildActivity(YuGaoActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> yugao.list.size() == 4));
		// The first tap on row 0 of the next-day list sets a reminder for its goods.
		row(yugao.gridview, 0).findViewById(R.id.tingxing).performClick();
		// A new instance reads the cache again when it is created; the earlier one is not reused.
		WakeListActivity after = open();
		assertTrue(Host.waitFor(() -> after.list.size() == 1));
	}

	@Test
	public void theFavouritesTabAsksAGuestToLogInFirst() {
		WakeListActivity wake = open();
		wake.findViewById(R.id.tab_btn_fav).performClick();
		// A guest's tap starts the login screen for a result instead of favourites.
		Intent login = shadowOf(wake).getNextStartedActivityForResult().intent;
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// A user is cached before RESULT_OK arrives, so the result handler finds someone logged in
		// and opens FavActivity.
		Host.login();
		shadowOf(wake).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertEquals(FavActivity.class.getName(), shadowOf(wake).getNextStartedActivity().getComponent().getClassName());
	}
}
