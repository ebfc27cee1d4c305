/*
 * Tests of the invite-link share screen and the two invitation screens, run against a local
 * backend with list caches and the cached user cleared. The share tests check the link text,
 * clipboard copy, share toast, QQ chat intent and navigation, both logged in and logged out. The
 * invitation tests wait for the asynchronous friend and income lists. They then build rows through
 * each adapter with no recycled view and compare them with the server's records, formatting
 * timestamps through date() the same way the rows do.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.UserCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;

/** Sharing the invite link and the invitation screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Server whose store the last test adds a second user to.
	 */
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = Host.backend();
		Host.sign();
		// Both list caches and the cached user are cleared so no data loaded by an earlier test
		// appears on these screens.
		ListCache.clearOpenFirst();
		ListCache.clearListCache();
		UserCache.clearUser(RuntimeEnvironment.getApplication());
	}

	/**
	 * Turns a Unix-seconds string into a MM-dd HH:mm string in the default time zone, multiplying
	 * by 1000 first; for example "1717027200" becomes 1717027200000 ms before formatting.
	 */
	static String date(String unixSeconds) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(unixSeconds) * 1000L));
	}

	@Test
	public void theInviteLinkIsCopiedSharedAndLeadsToTheInvitations() throws Exception {
		Host.login();
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		String link = "http://www.site.example/?m=user&a=invit&uid=1";
		// Logged in as user 1, the invite link carries uid=1.
		assertEquals(link, FanLiTest.text(a.getWindow().getDecorView(), R.id.edt_share_link));
		// Tapping the link field copies it: the clipboard's first item must equal the link, and a
		// copy toast is shown.
		a.findViewById(R.id.edt_share_link).performClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.share_weibo).performClick();
		// The share result arrives asynchronously, so the toast text is polled rather than read at
		// once.
		assertTrue(Host.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		a.findViewById(R.id.qq_btn).performClick();
		// The QQ button starts a chat intent whose data string holds the service QQ number.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.tv_share).performClick();
		// The invitations entry opens YaoQingOneActivity directly because the user is logged in.
		FanLiTest.next(a, YaoQingOneActivity.class);
		a.findViewById(R.id.tab_2).performClick();
		// The second tab opens FanLiActivity and also finishes the share screen.
		FanLiTest.next(a, FanLiActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void loggedOutTheLinkIsTheSiteAndInvitationsNeedALogin() throws Exception {
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// Logged out, the link is only the site root with no uid.
		assertEquals("http://www.site.example/", FanLiTest.text(a.getWindow().getDecorView(), R.id.edt_share_link));
		a.findViewById(R.id.tv_share).performClick();
		// The invitations entry asks for login for a result; after Host.login() and a RESULT_OK
		// reply the screen goes on to the invitations.
		ShadowActivity.IntentForResult forLogin = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
		Host.login();
		shadowOf(a).receiveResult(forLogin.intent, Activity.RESULT_OK, new Intent());
		assertEquals(YaoQingOneActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Without QQ installed the QQ button asks for it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities(true) above makes starting an activity that nothing resolves fail, so
		// the QQ button falls back to its install prompt.
		a.findViewById(R.id.qq_btn).performClick();
		assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invitedFriendsAndInviteIncomeUnderTheCounts() throws Exception {
		Host.login();
		YaoQingOneActivity one = Robolectric.buildActivity(YaoQingOneActivity.class).setup().get();
		// The friend list and the income total load separately, so both are awaited in one
		// condition: 3 friends and 5.00 in income.
		assertTrue(Host.waitFor(() -> one.list.size() == 3 && FanLiTest.text(one.getWindow().getDecorView(), R.id.my_sl).equals("5.00")));
		// Of the 3 invited friends, 2 count as valid.
		assertEquals("3", FanLiTest.text(one.getWindow().getDecorView(), R.id.my_hy));
		assertEquals("2", FanLiTest.text(one.getWindow().getDecorView(), R.id.my_yx_hy));
		// A null convertView makes the adapter inflate a fresh row for position 0.
		View row = one.listview.getAdapter().getView(0, null, one.listview);
		assertEquals(date("1717027200"), FanLiTest.text(row, R.id.date));
		assertEquals("lisi", FanLiTest.text(row, R.id.name));
		// Switching tabs opens the income screen and finishes the friends screen.
		one.findViewById(R.id.tab_btn_tgsl).performClick();
		FanLiTest.next(one, YaoQingTwoActivity.class);
		assertTrue(one.isFinishing());

		YaoQingTwoActivity two = Robolectric.buildActivity(YaoQingTwoActivity.class).setup().get();
		// The income screen lists 5 records; row 1 is lisi's invite reward of 5.00.
		assertTrue(Host.waitFor(() -> two.list.size() == 5));
		View income = two.listview.getAdapter().getView(1, null, two.listview);
		assertEquals(date("1716681600"), FanLiTest.text(income, R.id.date));
		assertEquals("lisi", FanLiTest.text(income, R.id.name));
		assertEquals("邀请好友奖励", FanLiTest.text(income, R.id.desc));
		assertEquals("5.00", FanLiTest.text(income, R.id.shouru));
		// The friends tab leads back from the income screen to the friends screen.
		two.findViewById(R.id.tab_btn_hy).performClick();
		FanLiTest.next(two, YaoQingOneActivity.class);
	}

	@Test
	public void aUserWithoutInvitesHasNoIncomeShownAsZero() throws Exception {
		// User 2 is added to the server with no invite records and is put straight into the cache,
		// bypassing a login call.
		backend.store.users.add(new JSONObject().put("uid", "2").put("username", "lisi").put("pass", "654321"));
		UserCache.setUser(RuntimeEnvironment.getApplication(), new java.util.HashMap<String, Object>(java.util.Map.of(
				"uid", "2", "username", "lisi", "loginpass", "654321", "logintype", "", "loginkey", "")));
		YaoQingOneActivity one = Robolectric.buildActivity(YaoQingOneActivity.class).setup().get();
		// Both counts must read "0" rather than stay blank, and the friend list stays empty.
		assertTrue(Host.waitFor(() -> FanLiTest.text(one.getWindow().getDecorView(), R.id.my_hy).equals("0")
				&& FanLiTest.text(one.getWindow().getDecorView(), R.id.my_sl).equals("0")));
		assertEquals(0, one.list.size());
	}
}
