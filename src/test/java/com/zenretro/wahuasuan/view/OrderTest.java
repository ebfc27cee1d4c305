/*
 * Drives the order screens against a local backend under Robolectric: the rebate order list, the
 * mall order list and the item page for one order. Before each test, login() resets the backend
 * and both list caches and caches user uid 1 as logged in. Tests wait on asynchronous loads with
 * Host.waitFor. They build rows by calling the adapter directly through row(), and check
 * navigation through the intents the activities start.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import backend.BackendServer;
import backend.Store;

/** The order lists and an order's item page. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		login();
		app = RuntimeEnvironment.getApplication();
	}

	/** A fresh backend, empty list caches and user uid 1 logged in as the server has it. */
	static BackendServer login() throws Exception {
		BackendServer backend = Host.backend();
		Host.sign();
		Application app = RuntimeEnvironment.getApplication();
		// Clearing both list caches makes each list activity fetch from the fresh backend instead
		// of showing rows kept from an earlier test.
		ListCache.clearOpenFirst();
		ListCache.clearListCache();
		UserCache.clearUser(app);
		HashMap<String, Object> user = ConvertUtils.jsonObjectToMap(Store.publicUser(backend.store.findUser("uid", "1")));
		// Credentials go into the same map, so UserCache holds one record with both profile and
		// login fields; 123456 is also the old password the profile tests type.
		user.put("loginpass", "123456");
		user.put("logintype", "");
		user.put("loginkey", "");
		UserCache.setUser(app, user);
		return backend;
	}

	/**
	 * Builds a row straight from the adapter. Passing an already used row as convertView makes the
	 * adapter refill a recycled view, which is how the tests check that visibility set for one row
	 * is undone for another.
	 */
	static View row(AbsListView list, int position, View convertView) {
		return list.getAdapter().getView(position, convertView, list);
	}

	/** A finger drag upwards over a pull-to-refresh list. */
	static void pullUp(View pull) {
		// Starts 10 px above the bottom edge at x = 50, then makes ten moves, each 30 px higher,
		// at 10 ms steps, and lifts 300 px above the start at 110 ms; in a view 800 px tall the
		// finger goes from y 790 to y 490.
		float y = pull.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y - 30 * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, y - 300, 0));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void taobaoOrdersShowRebatesAndOpenTheItem() throws Exception {
		OrderTbActivity a = Robolectric.buildActivity(OrderTbActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> a.list.size() == 10));
		View first = row(a.gridview, 0, null);
		assertEquals("订单编号：360000081234", text(first, R.id.order_txt));
		assertEquals("成交价:9.90元  件数:1件", text(first, R.id.order_price));
		assertEquals("普通返利：99个集分宝 ", text(first, R.id.order_rebate1));
		assertEquals("W1会员多返：9个集分宝 ", text(first, R.id.order_rebate2));
		assertEquals("挖划算为您节省0.99元", text(first, R.id.orange));
		assertTrue(text(first, R.id.order_date).startsWith("未确定（时间:"));
		first.findViewById(R.id.product_title).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("520000", detail.getStringExtra("id"));
		assertEquals("纯棉短袖T恤", detail.getStringExtra("title"));

		// Row 9 is the last of the first page of 10, so the drag that follows happens at the
		// list's end; the wait makes sure the selection has taken effect first.
		a.gridview.setSelection(9);
		assertTrue(Host.waitFor(() -> a.gridview.getLastVisiblePosition() == 9));
		// The drag goes to the list's parent; the load that follows appends 2 rows, so the last
		// new order sits at index 11.
		pullUp((View) a.gridview.getParent());
		assertTrue(Host.waitFor(() -> a.list.size() == 12));
		assertEquals("360000081641", a.list.get(11).get("orderid"));

		a.findViewById(R.id.tab_btn_sc).performClick();
		assertEquals(OrderScActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/**
	 * Row 4 hides its savings line; drawing row 0 into that same view must show the line again, so
	 * the adapter has to set visibility both ways.
	 */
	@Test
	public void savingsLineComesBackOnARecycledRow() throws Exception {
		OrderTbActivity a = Robolectric.buildActivity(OrderTbActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> a.list.size() == 10));
		View noRebate = row(a.gridview, 4, null);
		assertEquals(View.GONE, noRebate.findViewById(R.id.orange).getVisibility());
		View reused = row(a.gridview, 0, noRebate);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.orange).getVisibility());
	}

	@Test
	public void mallOrdersApplyTheRebateRuleAndTabBack() throws Exception {
		OrderScActivity a = Robolectric.buildActivity(OrderScActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> a.list.size() == 5));
		View waiting = row(a.gridview, 0, null);
		assertEquals("下单网站：京东商城", text(waiting, R.id.tmall_name));
		assertEquals("订单金额128.00元", text(waiting, R.id.order_price));
		assertEquals("等待返利", text(waiting, R.id.status));
		assertEquals("(预计返利：6.40元)", text(waiting, R.id.yongjin));
		assertEquals("订单金额56.50元", text(row(a.gridview, 1, null), R.id.order_price));
		View under50 = row(a.gridview, 2, null);
		assertEquals("无返利", text(under50, R.id.status));
		assertEquals(View.GONE, under50.findViewById(R.id.yongjin).getVisibility());
		// Row 3 reuses the view in which row 2 just hid the rebate text, so the text must be made
		// visible again.
		View over50 = row(a.gridview, 3, under50);
		assertEquals("已返利", text(over50, R.id.status));
		assertEquals(View.VISIBLE, over50.findViewById(R.id.yongjin).getVisibility());
		assertEquals("返利失败", text(row(a.gridview, 4, null), R.id.status));

		a.findViewById(R.id.tab_btn_taobao).performClick();
		assertEquals(OrderTbActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void orderDetailLoadsTheBuyLinkAndOpensTaobaoLinksInTheApp() throws Exception {
		// Registering an activity for a VIEW intent aimed at the marketplace app's package makes
		// the package manager report that app as installed.
		ResolveInfo taobao = new ResolveInfo();
		taobao.activityInfo = new ActivityInfo();
		taobao.activityInfo.packageName = "com.taobao.taobao";
		taobao.activityInfo.name = "com.taobao.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("android.intent.action.VIEW").setPackage("com.taobao.taobao"), taobao);
		Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("id", "520000")
				.putExtra("title", "家用大容量多功能衣物收纳箱带滑轮");
		OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// The 16-character title is shown as its first 10 characters followed by "...".
		assertEquals("家用大容量多功能衣物...", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
		WebView web = a.findViewById(R.id.webview);
		assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
		assertEquals("http://item.taobao.com/item.htm?id=520000", shadowOf(web).getLastLoadedUrl());

		String h5 = "http://h5.m.taobao.com/awp/core/detail.htm?id=520000";
		// Passing a mobile item link through the WebViewClient switches the screen to its
		// open-in-app state: the open button shows and the price view hides.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, h5);
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.taobao_open).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, a.findViewById(R.id.pirce_show).getVisibility());
		a.findViewById(R.id.taobao_open).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("com.taobao.taobao", open.getPackage());
		assertEquals(h5, open.getDataString());
	}
}
