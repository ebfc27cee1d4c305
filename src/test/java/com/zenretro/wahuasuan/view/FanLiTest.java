/*
 * Tests the rebate tab (FanLiActivity), the two prompt screens it routes guests through
 * (ScRectActivity, TbRectActivity) and the in-app pages they open, all run under Robolectric
 * against the backend that setUp starts. setUp clears the list caches and the stored user, so
 * every test starts logged out and a test that needs user 1 calls Host.login() first. fanli()
 * builds the tab and waits for its three rows before any row is bound. next() takes launches off
 * the activity's queue one at a time, so its calls must follow the order of the clicks. The tests
 * expect links tagged "&euid=1" when logged in and untagged links sent to a prompt when not.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.UserCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;

/** The rebate tab, its login prompts (ScRect, TbRect) and the in-app pages they open. */
@RunWith(RobolectricTestRunner.class)
public class FanLiTest {
	/**
	 * Expected tracking link for the first shop: the shop's mobile page, URL-encoded, is the t
	 * parameter. Tests compare it exactly, appending "&euid=1" when user 1 is logged in, so the
	 * encoding here must match what the app builds.
	 */
	static final String JD = "http://c.duomai.com/track.php?site_id=YOUR_DUOMAI_SITE_ID&aid=1208&t="
			+ URLEncoder.encode("http://m.jd.example/");
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The backend must be up before any screen loads, and clearing the list caches makes
		// fanli() fetch its rows from it rather than reuse a list from an earlier test.
		Host.backend();
		Host.sign();
		app = RuntimeEnvironment.getApplication();
		ListCache.clearOpenFirst();
		ListCache.clearListCache();
		UserCache.clearUser(app);
	}

	/**
	 * setup() runs the activity through create, start and resume; the row list fills in the
	 * background, so the check goes through Host.waitFor instead of reading the size at once.
	 */
	private FanLiActivity fanli() throws Exception {
		FanLiActivity a = Robolectric.buildActivity(FanLiActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> a.list.size() == 3));
		return a;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so two calls check two successive
	 * launches; if nothing was started the result is null and the test fails on getComponent.
	 */
	static Intent next(Activity a, Class<?> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Casts the found view, so id must name a TextView in v.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Adapter position 1 holds the first three shops and position 2 the next row; the list's three
	 * rows sit at adapter positions 1 to 3.
	 */
	@Test
	public void mallShopsThreeARowOpenTheirRebatePage() throws Exception {
		Host.login();
		FanLiActivity a = fanli();
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		View row = a.listview.getAdapter().getView(1, null, a.listview);
		assertEquals("京东商城", text(row, R.id.item_txt_0));
		assertEquals("唯品会", text(a.listview.getAdapter().getView(2, null, a.listview), R.id.item_txt_0));
		row.findViewById(R.id.column_0).performClick();
		Intent detail = next(a, FanLiDetailActivity.class);
		assertEquals(JD + "&euid=1", detail.getStringExtra("url"));
		assertEquals("京东商城", detail.getStringExtra("title"));
		// 当当网 has no wap page: the browser
		row.findViewById(R.id.column_1).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("&aid=64&t=" + URLEncoder.encode("http://www.dangdang.example/") + "&euid=1"));
	}

	/**
	 * Logged in, every header entry and the search box go straight to their page, with the user
	 * tagged as "unid=1" on the links.
	 */
	@Test
	public void headerLinksSearchAndTopUpWhenLoggedIn() throws Exception {
		Host.login();
		FanLiActivity a = fanli();
		a.findViewById(R.id.num1).performClick();
		assertEquals("http://ai.m.taobao.com?pid=YOUR_TAOBAO_PID&unid=1", next(a, TaoBaoActivity.class).getStringExtra("click_url"));
		a.findViewById(R.id.num4).performClick();
		next(a, CZPhoneActivity.class);
		((EditText) a.findViewById(R.id.search_result_edit)).setText("连衣裙");
		// The keyword is URL-encoded into q, and "&unid=1" follows it; the launch is awaited
		// because it does not happen within the click.
		a.findViewById(R.id.search_searchBtn).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		assertEquals("http://ai.m.taobao.com/search.html?pid=YOUR_TAOBAO_PID&q=" + URLEncoder.encode("连衣裙") + "&unid=1",
				next(a, TaoBaoActivity.class).getStringExtra("click_url"));
	}

	/**
	 * With no user, the shop column and header entries 2 and 4 and the search all open a prompt
	 * screen instead, each carrying what it needs to continue: the untagged link plus the shop's
	 * mobile page, the link, the "cz" flag or the keyword.
	 */
	@Test
	public void loggedOutEverythingGoesThroughThePrompts() throws Exception {
		FanLiActivity a = fanli();
		a.listview.getAdapter().getView(1, null, a.listview).findViewById(R.id.column_0).performClick();
		Intent sc = next(a, ScRectActivity.class);
		assertEquals(JD, sc.getStringExtra("url"));
		assertEquals("http://m.jd.example/", sc.getStringExtra("tmall_url_wap"));
		a.findViewById(R.id.num2).performClick();
		assertEquals("http://ai.m.taobao.com/bu.html?id=3&pid=YOUR_TAOBAO_PID", next(a, TbRectActivity.class).getStringExtra("url"));
		a.findViewById(R.id.num4).performClick();
		assertEquals("cz", next(a, TbRectActivity.class).getStringExtra("iscz"));
		((EditText) a.findViewById(R.id.search_result_edit)).setText("T恤");
		a.findViewById(R.id.search_searchBtn).performClick();
		assertEquals("T恤", next(a, TbRectActivity.class).getStringExtra("keyword"));
	}

	/**
	 * Binding the last row (two shops) into the view of a full row must hide the third column as
	 * INVISIBLE while the second stays VISIBLE; binding the full row back into that view must make
	 * the third column VISIBLE again, so no visibility carries over between recycled rows.
	 */
	@Test
	public void emptyColumnsOfTheLastRowStayEmptyOnARecycledRow() throws Exception {
		FanLiActivity a = fanli();
		View full = a.listview.getAdapter().getView(1, null, a.listview);
		View last = a.listview.getAdapter().getView(3, full, a.listview);
		assertEquals("1号店", text(last, R.id.item_txt_0));
		assertEquals(View.VISIBLE, last.findViewById(R.id.column_1).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.column_2).getVisibility());
		assertEquals(View.VISIBLE, a.listview.getAdapter().getView(1, last, a.listview).findViewById(R.id.column_2).getVisibility());
	}

	/**
	 * The first ScRectActivity continues as a guest: it opens the untagged link and finishes
	 * itself.
	 */
	@Test
	public void scRectGoesOnWithoutLoginOrAddsTheUserAfterLogin() throws Exception {
		Intent intent = new Intent(app, ScRectActivity.class).putExtra("url", JD).putExtra("title", "京东商城")
				.putExtra("tmall_url_wap", "http://m.jd.example/");
		ScRectActivity a = Robolectric.buildActivity(ScRectActivity.class, intent).setup().get();
		a.findViewById(R.id.no_login_in_btn).performClick();
		assertEquals(JD, next(a, FanLiDetailActivity.class).getStringExtra("url"));
		assertTrue(a.isFinishing());

		// The second asks for a login for result; Host.login runs before the result is delivered
		// so that the handler sees user 1 and tags the link with "&euid=1".
		ScRectActivity b = Robolectric.buildActivity(ScRectActivity.class, intent).setup().get();
		b.findViewById(R.id.login_regist).performClick();
		ShadowActivity.IntentForResult forLogin = shadowOf(b).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
		Host.login();
		shadowOf(b).receiveResult(forLogin.intent, Activity.RESULT_OK, new Intent());
		assertEquals(JD + "&euid=1", next(b, FanLiDetailActivity.class).getStringExtra("url"));
	}

	/**
	 * A keyword prompt builds the search link with the encoded keyword and no user tag.
	 */
	@Test
	public void tbRectFetchesTheKeywordLinkOrTagsTheLinkWithTheUser() throws Exception {
		Intent kw = new Intent(app, TbRectActivity.class).putExtra("keyword", "T恤");
		TbRectActivity a = Robolectric.buildActivity(TbRectActivity.class, kw).setup().get();
		a.findViewById(R.id.no_login_in_btn).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		assertEquals("http://ai.m.taobao.com/search.html?pid=YOUR_TAOBAO_PID&q=" + URLEncoder.encode("T恤"),
				next(a, TaoBaoActivity.class).getStringExtra("click_url"));

		Intent link = new Intent(app, TbRectActivity.class).putExtra("url", "http://ai.m.taobao.com?pid=YOUR_TAOBAO_PID");
		TbRectActivity b = Robolectric.buildActivity(TbRectActivity.class, link).setup().get();
		b.findViewById(R.id.no_login_in_btn).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null));
		// A guest gets the link tagged "unid=wahuasuan"; after a login the same screen tags it
		// "unid=1".
		assertEquals("http://ai.m.taobao.com?pid=YOUR_TAOBAO_PID&unid=wahuasuan", next(b, TaoBaoActivity.class).getStringExtra("click_url"));
		b.findViewById(R.id.login_regist).performClick();
		ShadowActivity.IntentForResult forLogin = shadowOf(b).getNextStartedActivityForResult();
		// Empties the launch queue after the login screen's intent is taken, so the next() below
		// can only see the launch that follows the login result.
		shadowOf(b).clearNextStartedActivities();
		Host.login();
		shadowOf(b).receiveResult(forLogin.intent, Activity.RESULT_OK, new Intent());
		assertTrue(Host.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null));
		assertEquals("http://ai.m.taobao.com?pid=YOUR_TAOBAO_PID&unid=1", next(b, TaoBaoActivity.class).getStringExtra("click_url"));

		// The "cz" flag sends the guest to CZPhoneActivity instead of a page.
		TbRectActivity c = Robolectric.buildActivity(TbRectActivity.class, new Intent(app, TbRectActivity.class).putExtra("iscz", "cz")).setup().get();
		c.findViewById(R.id.no_login_in_btn).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null));
		next(c, CZPhoneActivity.class);
	}

	/**
	 * Both pages show their title in title_name and load their link in the WebView;
	 * TaoBaoActivity's title is fixed while FanLiDetailActivity takes it from the "title" extra.
	 */
	@Test
	public void taobaoAndMallPagesLoadTheirLinkInTheApp() throws Exception {
		TaoBaoActivity t = Robolectric.buildActivity(TaoBaoActivity.class,
				new Intent(app, TaoBaoActivity.class).putExtra("click_url", "http://ai.m.taobao.com?pid=YOUR_TAOBAO_PID")).setup().get();
		assertEquals("淘宝网", text(t.getWindow().getDecorView(), R.id.title_name));
		assertEquals("http://ai.m.taobao.com?pid=YOUR_TAOBAO_PID", shadowOf((WebView) t.findViewById(R.id.webview)).getLastLoadedUrl());

		FanLiDetailActivity d = Robolectric.buildActivity(FanLiDetailActivity.class,
				new Intent(app, FanLiDetailActivity.class).putExtra("url", JD).putExtra("title", "京东商城")).setup().get();
		assertEquals("京东商城", text(d.getWindow().getDecorView(), R.id.title_name));
		assertEquals(JD, shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
		d.findViewById(R.id.top_back).performClick();
		assertTrue(d.isFinishing());
	}
}
