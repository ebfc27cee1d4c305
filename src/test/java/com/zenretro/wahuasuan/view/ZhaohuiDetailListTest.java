/*
 * Drives the complaint records list against the shensu records of uid 1 in the in-process backend.
 * The list is a grid with a header of loading, empty and retry views and a footer text below it.
 * start waits until loading ends in one of its outcomes, row renders a record through the grid's
 * adapter, and footer reads the footer text. scrollToEnd and pullDown mimic the gestures that load
 * the next page or reload the first. The tests cover a first page of 15 of the 18 seeded records,
 * paging to a short last page, a refresh, the empty state, a failed next page, the cache fallback
 * and an offline start.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.CacheKeys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;

/** The complaint records (申诉记录) on GridViewBaseActivity, and that base's paths. */
@RunWith(RobolectricTestRunner.class)
public class ZhaohuiDetailListTest {
	private BackendServer backend;
	private ZhaohuiDetailListActivity a;

	@Before
	public void setUp() throws Exception {
		backend = Host.backend();
		Host.sign();
		Host.login();
	}

	private void start() throws Exception {
		a = Robolectric.buildActivity(ZhaohuiDetailListActivity.class).setup().get();
		// The wait ends only when loading is hidden and one end state shows: items, the empty
		// text, or the retry block.
		assertTrue(Host.waitFor(() -> !shown(R.id.loading) && (a.items.size() > 0 || shown(R.id.empty_text) || shown(R.id.empty_btn))));
	}

	private boolean shown(int id) {
		return a.headerView.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The text of a view of record i as the grid shows it. */
	private String row(int i, int id) {
		// Adapter positions count the header rows first, so record i sits at getHeaderCount() + i.
		// Passing no convert view makes the adapter build a new cell.
		View cell = a.gridView.getAdapter().getView(a.getHeaderCount() + i, null, a.gridView);
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	private String footer() {
		// The footer is taken as child 2 of the grid's parent, and a hidden footer reads as the
		// empty string.
		TextView footer = (TextView) ((ViewGroup) a.gridView.getParent()).getChildAt(2);
		return footer.getVisibility() == View.VISIBLE ? footer.getText().toString() : "";
	}

	/** The user's scroll stops at the end of the grid. */
	private void scrollToEnd() throws Exception {
		// After the last position is selected, the scroll listener is told the scroll went idle,
		// as when a user's scroll stops. The result of waitFor is not asserted, so the idle event
		// is sent even if the end is never reached.
		a.gridView.setSelection(a.gridView.getCount() - 1);
		Host.waitFor(() -> a.gridView.getLastVisiblePosition() == a.gridView.getCount() - 1);
		shadowOf(a.gridView).getOnScrollListener().onScrollStateChanged(a.gridView, OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger dragged down over the grid from its top. */
	private void pullDown() {
		View pull = (View) a.gridView.getParent();
		long t = SystemClock.uptimeMillis();
		// A 300-pixel drag from y 10 to y 310, in ten moves of 30 pixels spaced 10 ms apart,
		// released 110 ms after the touch.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 10 + 30 * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 310, 0));
	}

	private JSONArray complaints() throws Exception {
		return backend.store.findUser("uid", "1").getJSONObject("records").getJSONArray("shensu");
	}

	@Test
	public void showsTheUsersComplaintsPendingOnesAsInProgress() throws Exception {
		start();
		assertEquals("申诉记录", ((TextView) a.findViewById(R.id.top_name)).getText().toString());
		// The first page holds 15 of the 18 seeded records.
		assertEquals(15, a.items.size());
		assertEquals("360000090018", row(0, R.id.zhaohui_reason_text));
		// Record 0 is the pending complaint, shown as in progress; record 1 shows its handling
		// remark.
		assertEquals("处理结果：处理中", row(0, R.id.zhaohui_remark_text));
		// The expected time is formatted with the same pattern in the default time zone, so the
		// check holds in any zone.
		assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(1735700000000L)), row(0, R.id.zhaohui_time_text));
		assertEquals("处理结果：订单已找回，返利已补发", row(1, R.id.zhaohui_remark_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.back_btn).getVisibility());
		a.findViewById(R.id.back_btn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilAShortOne() throws Exception {
		start();
		scrollToEnd();
		// The second page adds the last 3 records, 18 in all. Being shorter than 15, it ends
		// paging: the footer says there is no more, and a further scroll keeps that footer.
		assertTrue(Host.waitFor(() -> a.items.size() == 18));
		assertEquals("360000090001", a.items.get(17).get("orderid"));
		assertEquals("没有更多数据了", footer());
		scrollToEnd();
		assertEquals("没有更多数据了", footer());
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		start();
		JSONArray list = complaints();
		// A copy of the stored list with one new record placed first replaces the user's list.
		JSONArray fresh = new JSONArray().put(new JSONObject().put("orderid", "360000099999").put("add_time", "1735800000")
				.put("chuli_time", "0").put("chuli_remark", ""));
		for (int i = 0; i < list.length(); i++) {
			fresh.put(list.get(i));
		}
		backend.store.findUser("uid", "1").getJSONObject("records").put("shensu", fresh);
		pullDown();
		assertTrue(Host.waitFor(() -> "360000099999".equals(a.items.get(0).get("orderid"))));
		// The reload replaces the items with the new first page, so the count stays at 15 and the
		// new record comes first.
		assertEquals(15, a.items.size());
		assertEquals("360000099999", row(0, R.id.zhaohui_reason_text));
	}

	@Test
	public void noComplaintsShowTheEmptyState() throws Exception {
		backend.store.findUser("uid", "1").getJSONObject("records").put("shensu", new JSONArray());
		start();
		assertEquals(0, a.items.size());
		assertTrue(shown(R.id.empty_text));
		// With nothing loaded, no footer text is shown.
		assertEquals("", footer());
	}

	@Test
	public void aFailedNextPageIsAskedAgainOnTheNextScroll() throws Exception {
		start();
		// With the backend stopped, the next-page request fails. The footer shows the network
		// message and the first page's 15 items stay.
		backend.stop();
		scrollToEnd();
		assertTrue(Host.waitFor(() -> footer().equals("网络不给力，请稍后再试")));
		assertEquals(15, a.items.size());
		// A new backend is taken and Host.login called again. The next scroll asks for the same
		// page once more, and item 15 is its first record.
		backend = Host.backend();
		Host.login();
		scrollToEnd();
		assertTrue(Host.waitFor(() -> a.items.size() == 18));
		assertEquals("360000090003", a.items.get(15).get("orderid"));
	}

	@Test
	public void aReopenedListShowsItsCachedPageWhenTheRequestFailsUntilTheKeyIsCleared() throws Exception {
		start();
		// After a first load and finish, a list reopened while the backend is stopped still shows
		// the same 15 records. Once this cache key is cleared, a reopened list falls to the empty
		// state.
		a.finish();
		backend.stop();
		start();
		assertEquals(15, a.items.size());
		assertEquals("360000090018", row(0, R.id.zhaohui_reason_text));
		a.finish();
		CacheKeys.clear("user_zhaohuidingdandetaillist");
		start();
		assertEquals(0, a.items.size());
		assertTrue(shown(R.id.empty_text));
	}

	@Test
	public void offlineAtStartShowsTheRetryBlockWhichLoads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type = 0; type <= 1; type++) {
			// Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI; both are marked
			// disconnected before the screen starts.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false,
					NetworkInfo.State.DISCONNECTED));
		}
		start();
		assertTrue(shown(R.id.empty_btn));
		assertEquals(0, a.items.size());
		// The retry block's action loads the first page even though the network infos stay
		// disconnected, and the block then hides.
		a.headerView.findViewById(R.id.empty_action).performClick();
		assertTrue(Host.waitFor(() -> a.items.size() == 15));
		assertFalse(shown(R.id.empty_btn));
	}
}
