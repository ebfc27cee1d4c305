/*
 * Tests the item page (ItemDetailActivity): its buy page and price, opening a shop link in an
 * installed app, the reminder and favourite toggles, sharing and the error page with retry. setUp
 * resets the backend, user, reminders and list caches through GoodsFixture. open() builds the page
 * for a pid and waits until either the buy bar or the network error view shows, so it serves known
 * and unknown items alike. favIcon() tells the two favourite states apart by the drawable resource
 * the button's background was made from.
 */
package com.zenretro.wahuasuan.view;

import static com.zenretro.wahuasuan.view.GoodsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;

import java.io.File;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.WakeListCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** One item's page, its favourite and reminder toggles and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {
	private Application app;
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = GoodsFixture.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns once either outcome is visible; a test then checks which one it got.
	 */
	private ItemDetailActivity open(String pid) throws Exception {
		ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class,
				new Intent().putExtra("id", pid)).setup().get();
		assertTrue(Host.waitFor(() -> detail.findViewById(R.id.taobao_bottom).getVisibility() == View.VISIBLE
				|| detail.findViewById(R.id.neterror).getVisibility() == View.VISIBLE));
		return detail;
	}

	private WebView page(ItemDetailActivity detail) {
		return (WebView) detail.findViewById(R.id.webview);
	}

	/**
	 * getCreatedFromResId gives the drawable resource behind the background, e.g. R.drawable.fav
	 * after a successful favourite.
	 */
	private int favIcon(ItemDetailActivity detail) {
		return shadowOf(detail.findViewById(R.id.taobao_fav).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theItemShowsItsBuyPageTitleAndPrice() throws Exception {
		ItemDetailActivity detail = open("1001");
		assertEquals("http://item.taobao.com/item.htm?id=520000", shadowOf(page(detail)).getLastLoadedUrl());
		assertEquals("纯棉短袖T恤", text(detail, R.id.title_name));
		assertEquals("￥9.9", text(detail, R.id.tixing_price));
		assertEquals("折扣价", text(detail, R.id.price_type));
		// Reporting 100% progress and running the main looper is what makes the WebView visible
		// and hides the loading view.
		shadowOf(page(detail)).getWebChromeClient().onProgressChanged(page(detail), 100);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page(detail).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void aTaobaoLinkGoesToTheTaobaoAppWhenInstalled() throws Exception {
		// Registers an app that answers VIEW intents for its package, so the page can find it
		// installed.
		Intent taobao = new Intent("android.intent.action.VIEW").setPackage("com.taobao.taobao");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.taobao.taobao";
		info.activityInfo.name = "TaobaoDetail";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(taobao, info);
		ItemDetailActivity detail = open("1001");
		String link = "http://h5.m.taobao.com/awp/core/detail.htm?id=520000";
		// Feeding a mobile item link to the WebViewClient must start that app with the link as
		// data instead of loading it in the WebView.
		shadowOf(page(detail)).getWebViewClient().shouldOverrideUrlLoading(page(detail), link);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.taobao.taobao", started.getPackage());
		assertEquals(link, started.getDataString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.taobao_open).getVisibility());
	}

	/**
	 * Setting a reminder stores the pid in WakeListCache; a reopened page reads it back and shows
	 * the cancel label.
	 */
	@Test
	public void theReminderToggleSetsAndCancelsTheFirstReminderToo() throws Exception {
		ItemDetailActivity detail = open("1001");
		assertEquals("设置提醒", text(detail, R.id.tixing_text));
		detail.findViewById(R.id.tixing).performClick();
		assertEquals("已设置开卖提醒", ShadowToast.getTextOfLatestToast());
		assertEquals("取消提醒", text(detail, R.id.tixing_text));
		assertEquals("1001", WakeListCache.getWakeIds(app));
		ItemDetailActivity again = open("1001");
		assertEquals("取消提醒", text(again, R.id.tixing_text));
		again.findViewById(R.id.tixing).performClick();
		assertEquals("已取消开卖提醒", ShadowToast.getTextOfLatestToast());
		assertEquals("设置提醒", text(again, R.id.tixing_text));
		assertFalse(WakeListCache.containsWakeCache(app, "1001"));
		// another item whose id merely contains this one's
		WakeListCache.setWakeCache(app, "10012");
		assertEquals("设置提醒", text(open("1001"), R.id.tixing_text));
	}

	/**
	 * A guest's click asks for a login for result; after Host.login a new page loads the favourite
	 * state before the icon is checked.
	 */
	@Test
	public void theFavouriteButtonTogglesForAUserAndAsksAGuestToLogIn() throws Exception {
		ItemDetailActivity guest = open("1001");
		assertEquals(R.drawable.fav_no, favIcon(guest));
		guest.findViewById(R.id.taobao_fav).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(guest).getNextStartedActivityForResult().intent.getComponent().getClassName());
		Host.login();
		ItemDetailActivity detail = open("1001");
		assertTrue(Host.waitFor(() -> detail.findViewById(R.id.taobao_fav).getBackground() != null));
		assertEquals(R.drawable.fav_no, favIcon(detail));
		detail.findViewById(R.id.taobao_fav).performClick();
		assertTrue(Host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.fav, favIcon(detail));
		// the server answers 405 for a favourite already kept, and the app removes it
		detail.findViewById(R.id.taobao_fav).performClick();
		assertTrue(Host.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.fav_no, favIcon(detail));
	}

	/**
	 * The old proxy port is saved because serverDown overwrites http.proxyPort; it is restored
	 * before the second share.
	 */
	@Test
	public void sharingToAPlatformReportsItsResult() throws Exception {
		ItemDetailActivity detail = open("1001");
		// a first try while the image can't be fetched leaves no empty image for the next one
		String port = System.getProperty("http.proxyPort");
		GoodsFixture.serverDown();
		detail.findViewById(R.id.taobao_share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.num3).performClick();
		System.setProperty("http.proxyPort", port);
		detail.findViewById(R.id.taobao_share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.num3).performClick();
		assertTrue(Host.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		// After a failed and a successful share, the share cache holds exactly one image, and it
		// is not empty.
		File[] images = new File(app.getCacheDir(), "ShareSDK").listFiles();
		assertEquals(1, images.length);
		assertTrue(images[0].length() > 0);
	}

	/**
	 * An unknown pid shows the error page and loads no URL.
	 */
	@Test
	public void anUnknownItemShowsTheErrorPageAndRetryLoadsAgain() throws Exception {
		ItemDetailActivity detail = open("9999");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.neterror).getVisibility());
		assertNull(shadowOf(page(detail)).getLastLoadedUrl());
		// Copies the first stored item through its JSON text so the original entry is not changed,
		// then gives the copy pid 9999 so the retry finds it.
		JSONObject item = new JSONObject(backend.store.goods.get(0).toString()).put("pid", "9999");
		backend.store.goods.add(item);
		detail.findViewById(R.id.error_ref_btn).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(page(detail)).getLastLoadedUrl() != null));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.taobao_bottom).getVisibility());
	}
}
