/*
 * Tests FanLiAllActivity's shop grid, opened with a keyword extra, with user uid 1 stored before
 * each test. The tests cover the rebate link of a shop, the Taobao tip whose state is kept under
 * fanli_dialog_show1 in ConfigsDBHelper, and the header search. The search restarts the activity
 * with the new keyword and finishes the current one.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/** The other version's shop grid (FanLiAllActivity) against act=tmall. */
@RunWith(RobolectricTestRunner.class)
public class FanLiAllTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.backend();
		Host.sign();
		app = RuntimeEnvironment.getApplication();
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("uid", "1");
		user.put("username", "zhangsan");
		user.put("loginpass", "123456");
		user.put("logintype", "");
		user.put("loginkey", "");
		UserCache.setUser(app, user);
	}

	/**
	 * Waits until three views agree that loading is done: items holds the expected number of
	 * shops, the no-shop header shows only when that number is 0, and the loading view is gone.
	 */
	private FanLiAllActivity open(String keyword, int shops) throws Exception {
		Intent intent = new Intent(app, FanLiAllActivity.class).putExtra("keyword", keyword);
		FanLiAllActivity a = Robolectric.buildActivity(FanLiAllActivity.class, intent).setup().get();
		int noshop = shops == 0 ? View.VISIBLE : View.GONE;
		assertTrue(Host.waitFor(() -> a.items.size() == shops
				&& a.headerView.findViewById(R.id.fanli_all_head_layout_noshop).getVisibility() == noshop
				&& a.headerView.findViewById(R.id.loading).getVisibility() == View.GONE));
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void allShopsFourARowOpenTheirRebatePageAndSearch() throws Exception {
		FanLiAllActivity a = open("", 9);
		// The grid has four columns and the title shows.
		assertEquals(4, a.gridView.getNumColumns());
		assertEquals("商城返利", text(a.getWindow().getDecorView(), R.id.title_text));
		// The header row takes the first four positions; Taobao's entry comes first, then 京东.
		View cell = a.gridView.getAdapter().getView(5, null, a.gridView);
		// Position 5 is 京东, and its button shows its top rebate.
		assertEquals("最高返3.5%", text(cell, R.id.fanli_all_grid_item_btn_tx));
		a.gridView.performItemClick(cell, 5, 5);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
		// The shop URL is URL-encoded into a duomai tracking link with aid 1208 and euid set to
		// the user's uid 1. scid 12 and a title of the shop name plus a rebate suffix come along.
		assertEquals("http://c.duomai.com/track.php?site_id=YOUR_DUOMAI_SITE_ID&aid=1208&t="
				+ URLEncoder.encode("http://m.jd.example/", "UTF-8") + "&euid=1", web.getStringExtra("url"));
		assertEquals("12", web.getStringExtra("scid"));
		assertEquals("京东商城返利", web.getStringExtra("title"));
		// FanLiUserTask refreshed the stored user from act=user.
		assertTrue(Host.waitFor(() -> "320".equals(UserCache.getUser(app).get("jifenbao"))));

		((EditText) a.headerView.findViewById(R.id.fanli_all_head_edit)).setText("京东");
		a.headerView.findViewById(R.id.fanli_all_head_btn).performClick();
		assertEquals("京东", shadowOf(a).getNextStartedActivity().getStringExtra("keyword"));
		assertTrue(a.isFinishing());
		assertEquals("京东商城", open("京东", 1).items.get(0).get("tmall_name"));
	}

	@Test
	public void taobaoShopShowsTheTipUntilNoMoreTipsThenShowurl() throws Exception {
		FanLiAllActivity a = open("", 9);
		View cell = a.gridView.getAdapter().getView(4, null, a.gridView);
		View strip = cell.findViewById(R.id.fanli_all_grid_item_btn_layout);
		// The Taobao cell's button strip gets its own drawable. Reusing the same cell view for
		// position 5 replaces it with a ColorDrawable, so recycled cells do not keep it.
		assertEquals(R.drawable.fanli_grid_item_btn_taobao_bg, shadowOf(strip.getBackground()).getCreatedFromResId());
		a.gridView.getAdapter().getView(5, cell, a.gridView);
		assertTrue(strip.getBackground() instanceof ColorDrawable);

		// The first click shows the tip, starts nothing yet, and stores today's date with 1|1
		// under fanli_dialog_show1.
		a.gridView.performItemClick(cell, 4, 4);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(text(tip.getWindow().getDecorView(), R.id.message_TextView).contains("爱淘宝"));
		assertNull(shadowOf(a).getNextStartedActivity());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today + "|1|1", ConfigsDBHelper.getInstance(app).getValue("fanli_dialog_show1"));
		// Confirming the tip sets the value to 0 and opens the ai.m.taobao page with is_taobao 1.
		tip.getWindow().findViewById(R.id.message_button_Y).performClick();
		assertEquals("0", ConfigsDBHelper.getInstance(app).getValue("fanli_dialog_show1"));
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://ai.m.taobao.com?pid=YOUR_TAOBAO_PID", web.getStringExtra("url"));
		assertEquals("1", web.getStringExtra("is_taobao"));

		// After that, a click creates no new dialog, since the latest one is still the tip, and
		// opens the page at once.
		a.gridView.performItemClick(cell, 4, 4);
		assertEquals(tip, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("http://ai.m.taobao.com?pid=YOUR_TAOBAO_PID", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void searchWithoutShopsOffersAllShops() throws Exception {
		// With no shops, the normal head is hidden and the title starts with the not-found text.
		FanLiAllActivity a = open("无此商城", 0);
		assertEquals(View.GONE, a.headerView.findViewById(R.id.fanli_all_head_layout_head).getVisibility());
		assertTrue(text(a.headerView, R.id.fanli_all_head_text_title).startsWith("找不到您搜索的商城"));
		EditText edit = (EditText) a.headerView.findViewById(R.id.fanli_all_head_edit);
		View search = a.headerView.findViewById(R.id.fanli_all_head_btn);
		// Searching again with the unchanged keyword starts nothing. An empty field gives a toast
		// and also starts nothing.
		search.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		edit.setText("");
		search.performClick();
		assertEquals("请输入要搜索的商城名称", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Cancel starts the activity again with an empty keyword and finishes this one.
		a.headerView.findViewById(R.id.fanli_all_head_btn_cancel).performClick();
		assertEquals("", shadowOf(a).getNextStartedActivity().getStringExtra("keyword"));
		assertTrue(a.isFinishing());
	}
}
