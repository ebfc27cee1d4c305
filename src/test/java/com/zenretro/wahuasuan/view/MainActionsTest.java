/*
 * Exercises MainActivity's home-screen actions under Robolectric: a check-in that sends a guest to
 * log in first, the user refresh and update check that a connectivity broadcast triggers, the
 * carousel's dots and page clicks, header shortcuts and bottom tabs, double back to exit, and the
 * wake act. open() builds the screen and waits for its first ten rows; started() removes one
 * intent from the shadow's queue per call, so the order of calls must match the order the test
 * expects. Login prompts are answered with Host.login() then receiveResult, which lets the screen
 * carry on with the action that asked for the login.
 */
package com.zenretro.wahuasuan.view;

import static com.zenretro.wahuasuan.view.GoodsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;

/** The home screen's check-in, user refresh, update check, carousel, shortcuts and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActionsTest {
	/**
	 * Kept so a test can change the store's version answer between two checks.
	 */
	private BackendServer backend;
	private Application app;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		backend = GoodsFixture.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private MainActivity open(Intent intent) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(Host.waitFor(() -> main.list.size() == 10));
		return main;
	}

	private String started() {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/** The network comes back: the screen refreshes the user and checks for an update. */
	private void connected() {
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper runs the receiver, and the work it posts there, before the test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checkInLogsAGuestInFirstThenChecksInOncePerDay() throws Exception {
		open(new Intent());
		// As a guest, the check-in click starts the login screen for a result instead of checking
		// in.
		main.findViewById(R.id.check_in).performClick();
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		Host.login();
		// Returning RESULT_OK after Host.login() makes the screen go on with the check-in that
		// asked for the login.
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertTrue(Host.waitFor(() -> "签到成功,获得1个集分宝".equals(ShadowToast.getTextOfLatestToast())));
		// a successful check-in refreshes the user
		assertTrue(Host.waitFor(() -> "321".equals(String.valueOf(UserCache.getUser(app).get("jifenbao")))));
		// A second click on the same day gets the already-checked-in toast instead.
		main.findViewById(R.id.check_in).performClick();
		assertTrue(Host.waitFor(() -> "今天已经签到过了,明天再来吧".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aUserTheServerNoLongerAcceptsIsLoggedOut() throws Exception {
		Host.login();
		HashMap<String, Object> user = UserCache.getUser(app);
		// loginpass is changed on the map UserCache.getUser returns, and the refresh after
		// connected() must end with an empty user and the expired-login toast.
		user.put("loginpass", "changed");
		open(new Intent());
		connected();
		assertTrue(Host.waitFor(() -> UserCache.getUser(app).isEmpty()));
		assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aHigherVersionCodeOffersTheUpdate() throws Exception {
		open(new Intent());
		connected();
		// The condition never holds, so this only lets time pass for the first update check to
		// finish; with the store's default answer no dialog may appear.
		Host.waitFor(() -> false);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// Under this answer the next check must show the dialog, whose content joins the last two
		// '|' fields with a newline.
		backend.store.version = "2.0|99|2026-12-01|修复签到|新增摇一摇";
		connected();
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复签到\n新增摇一摇", text(dialog.getWindow().getDecorView(), R.id.update_content));
	}

	@Test
	public void theCarouselTurnsWithItsDotsAndEachImageOpensItsScreen() throws Exception {
		open(new Intent());
		// Adapter position 0 is the carousel header that holds the pager and its dots.
		View header = main.listview.getAdapter().getView(0, null, main.listview);
		ViewPager pager = (ViewPager) header.findViewById(R.id.viewflipper);
		// The carousel turns on its own, so the wait needs no input.
		assertTrue(Host.waitFor(() -> pager.getCurrentItem() != 0));
		int[] dots = { R.id.v_dot0, R.id.v_dot1, R.id.v_dot2 };
		int current = pager.getCurrentItem();
		for (int i = 0; i < 3; i++) {
			// Only the current page's dot is drawn from dot_focused; the others come from
			// dot_normal.
			int dot = shadowOf(header.findViewById(dots[i]).getBackground()).getCreatedFromResId();
			assertEquals(i == current ? R.drawable.dot_focused : R.drawable.dot_normal, dot);
		}
		int[] images = { R.drawable.shake, R.drawable.s_d1, R.drawable.s_d2 };
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			// Pages are found by their drawable rather than by child index, since the pager's
			// child order need not follow item order.
			for (int c = 0; c < pager.getChildCount(); c++) {
				ImageView page = (ImageView) pager.getChildAt(c);
				if (shadowOf(page.getDrawable()).getCreatedFromResId() == images[i]) {
					page.performClick();
				}
			}
		}
		// the latest first; the shake page asks a guest to log in, then opens the shake screen
		assertEquals(FanLiActivity.class.getName(), started());
		assertEquals(ShareActivity.class.getName(), started());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		Host.login();
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertEquals(ShakeActivity.class.getName(), started());
	}

	@Test
	public void theShortcutsAndTabsGoWhereTheySay() throws Exception {
		open(new Intent());
		View header = main.listview.getAdapter().getView(0, null, main.listview);
		// Each row gives the shortcut's view id, then the title and cid it must pass to
		// ListActivity.
		Object[][] lists = { { R.id.num1, "今日上新", "-1" }, { R.id.num3, "9块9", "-2" }, { R.id.num5, "男装", "2" },
				{ R.id.num6, "女装", "1" }, { R.id.num7, "鞋包", "10" } };
		for (Object[] shortcut : lists) {
			header.findViewById((Integer) shortcut[0]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(shortcut[1], intent.getStringExtra("title"));
			assertEquals(shortcut[2], intent.getStringExtra("cid"));
		}
		// Each row names the view to search in, because the shortcuts live in the header and the
		// tabs live in the window.
		Object[][] screens = { { header, R.id.num2, YuGaoActivity.class }, { header, R.id.num8, SearchActivity.class },
				{ header, R.id.num4, UserLoginActivity.class }, { main.getWindow().getDecorView(), R.id.top_search, SearchActivity.class },
				{ main.getWindow().getDecorView(), R.id.tab_2, FanLiActivity.class },
				{ main.getWindow().getDecorView(), R.id.tab_3, ShareActivity.class },
				{ main.getWindow().getDecorView(), R.id.tab_4, UserActivity.class } };
		for (Object[] shortcut : screens) {
			((View) shortcut[0]).findViewById((Integer) shortcut[1]).performClick();
			assertEquals(((Class<?>) shortcut[2]).getName(), started());
		}
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		open(new Intent());
		// The first back only shows the toast and leaves the screen open; the second one finishes
		// it.
		GoodsFixture.back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		GoodsFixture.back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theReminderNotificationsActOpensTheWakeListOnTop() throws Exception {
		// The act extra routes straight to WakeListActivity while the home screen stays open.
		open(new Intent().putExtra("act", "wake"));
		assertEquals(WakeListActivity.class.getName(), started());
		assertFalse(main.isFinishing());
	}
}
