/*
 * Opens WebDetailActivity from string extras and checks its header, the URL it loads, the tip
 * dialog and the WebViewClient callbacks. The tip's history is kept in ConfigsDBHelper under
 * "fanli_dialog_show0" as "date|today's count|total count", and "0" there stops the tip for good.
 * Robolectric's WebView loads nothing, so tests call the client's callbacks themselves and read
 * the shadow's last URL and reload count.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The other version's web page (WebDetailActivity), as FanLiAll, showurl and XiaoXi open it. */
@RunWith(RobolectricTestRunner.class)
public class WebDetailTest {
	/**
	 * Shop link passed as the url extra; tests expect the WebView to load it unchanged.
	 */
	static final String SHOP = "http://c.duomai.com/track.php?site_id=1&aid=1208&euid=1";
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.backend();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Extras go in as alternating key and value; an odd count throws
	 * ArrayIndexOutOfBoundsException at extras[i + 1].
	 */
	private WebDetailActivity open(String... extras) {
		Intent intent = new Intent(app, WebDetailActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		WebDetailActivity a = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().get();
		// Idles the main looper so work queued during setup, such as the tip dialog, has run
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void shopPageWithTipHelpAndRetry() {
		// Includes showDialog "true" and a dialog_msg, so the tip is shown and its text checked.
		String[] shop = { "url", SHOP, "scid", "12", "showDialog", "true", "show_count", "0", "is_taobao", "0",
				"dialog_msg", "挖划算正带您进入“京东商城”", "recttype", "1", "title", "京东商城返利", "isfirst", "1" };
		WebDetailActivity a = open(shop);
		View page = a.getWindow().getDecorView();
		assertEquals("京东商城返利", text(page, R.id.header_title));
		assertEquals(SHOP, shadowOf(a.webView).getLastLoadedUrl());
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		View dialog = tip.getWindow().getDecorView();
		assertEquals("挖划算正带您进入“京东商城”", text(dialog, R.id.dialog_msg));
		assertEquals("不再提示", text(dialog, R.id.btn_fistbtn));
		dialog.findViewById(R.id.btn_fistbtn).performClick();
		assertFalse(tip.isShowing());
		// "不再提示" stores "0" under the key, which the second open at the end relies on.
		assertEquals("0", ConfigsDBHelper.getInstance(app).getValue("fanli_dialog_show0"));

		WebViewClient client = shadowOf(a.webView).getWebViewClient();
		// A finished page hides the loading view.
		client.onPageFinished(a.webView, SHOP);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		// An error (code -2) brings up the empty-page button; tapping it hides the button and
		// shows loading again.
		client.onReceivedError(a.webView, -2, "", SHOP);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bt_empty_page).getVisibility());
		a.findViewById(R.id.bt_empty_page).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.findViewById(R.id.bt_empty_page).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());

		assertEquals("返利须知", text(page, R.id.bt_header_menu_text));
		a.findViewById(R.id.bt_header_menu_text).performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		// The help link is siteUrl plus the scid "12" as its id parameter.
		assertEquals(HelpConfig.siteUrl + "?m=mall&a=xuzhi&id=12", help.getStringExtra("url"));
		assertEquals("返利须知", help.getStringExtra("title"));

		// "不再提示" holds on the next visit.
		int shown = ShadowDialog.getShownDialogs().size();
		open(shop);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void tipShowsUpToItsDayAndTotalCounts() {
		// Daily limit 2 and total limit 3; the key is spelled "day_show_cout" as the activity
		// reads it.
		String[] extras = { "url", SHOP, "showDialog", "true", "day_show_cout", "2", "show_count", "3" };
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Expected stored value after each visit: the count rises to 2|2, stops at the daily
		// limit, starts a new day at 1|3, then stops at the total limit 3.
		String[] stored = { today + "|1|1", today + "|2|2", today + "|2|2", null, today + "|1|3", today + "|1|3" };
		boolean[] shows = { true, true, false, false, true, false };
		for (int i = 0; i < stored.length; i++) {
			// Visit 3 opens nothing; it backdates the stored date so visit 4 counts as a new day
			// while the total of 2 carries over.
			if (i == 3) {
				// A new day starts its own count; the total goes on.
				ConfigsDBHelper.getInstance(app).setValue("fanli_dialog_show0", "2000-01-01|2|2");
				continue;
			}
			int before = ShadowDialog.getShownDialogs().size();
			open(extras);
			// A visit counts as showing the tip only if the shown-dialog count grew.
			assertEquals("visit " + i, shows[i], ShadowDialog.getShownDialogs().size() > before);
			assertEquals("visit " + i, stored[i], ConfigsDBHelper.getInstance(app).getValue("fanli_dialog_show0"));
		}
	}

	@Test
	public void redPacketMenuReloadsOnReturnAndBackReturnsOk() {
		// The myhb extra turns the header menu into "我的红包" and is the URL that menu opens.
		WebDetailActivity a = open("url", HelpConfig.siteUrl + "?m=hb", "myhb", HelpConfig.siteUrl + "?m=user&a=hongbao",
				"isreturn", "true");
		assertEquals("我的红包", text(a.getWindow().getDecorView(), R.id.bt_header_menu_text));
		a.findViewById(R.id.bt_header_menu_text).performClick();
		ShadowActivity.IntentForResult hb = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(HelpConfig.siteUrl + "?m=user&a=hongbao", hb.intent.getStringExtra("url"));
		assertEquals("true", hb.intent.getStringExtra("isreturn"));
		// A RESULT_OK from the red-packet page makes the WebView reload exactly once.
		shadowOf(a).receiveResult(hb.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(a.webView).getReloadInvocations());

		a.findViewById(R.id.bt_header_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void taobaoItemLinksGoToTheAppWhenOutUrl() {
		// With is_taobao "1" and isOutUrl "true", item detail links are taken out of the WebView.
		WebDetailActivity a = open("url", "http://ai.m.taobao.com/", "is_taobao", "1", "isOutUrl", "true");
		WebViewClient client = shadowOf(a.webView).getWebViewClient();
		String item = "http://h5.m.taobao.com/awp/core/detail.htm?id=42";
		assertTrue(client.shouldOverrideUrlLoading(a.webView, item));
		assertEquals("taobao://item.taobao.com/item.htm?id=42", shadowOf(a).getNextStartedActivity().getDataString());
		// Non-item pages return false and stay in the WebView.
		assertFalse(client.shouldOverrideUrlLoading(a.webView, "http://ai.m.taobao.com/search.html?q=x"));
		// Without those extras the same item link is not intercepted.
		WebDetailActivity in = open("url", "http://ai.m.taobao.com/");
		assertFalse(shadowOf(in.webView).getWebViewClient().shouldOverrideUrlLoading(in.webView, item));
	}
}
