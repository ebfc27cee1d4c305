/*
 * Checks the home screen's pull-to-refresh goods list under Robolectric: the first page on start,
 * a pull-up that pages to the end, the error footer and its retry, a failed refresh that keeps its
 * rows, and an empty answer. Each test shapes or stops the backend around start(), and drag()
 * feeds a finger gesture to the list's parent.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The list base (ListViewBaseActivity with its pull-to-refresh list) through the goods list. */
@RunWith(RobolectricTestRunner.class)
public class ListBaseTest {
	/**
	 * Fresh from Host.backend() before each test; tests edit its store or stop it to shape what
	 * the list receives.
	 */
	private BackendServer backend;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		backend = Host.backend();
		Host.sign();
	}

	private void start() throws Exception {
		// Rows arrive asynchronously, so the later assertions rely on this wait for the loading
		// view to reach GONE.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> main.findViewById(R.id.loading).getVisibility() == View.GONE));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		// False when the view is hidden or wholly clipped, so a VISIBLE footer that sits off
		// screen counts as not shown.
		return main.findViewById(id).getGlobalVisibleRect(new Rect());
	}

	/** A finger drag over the pull-to-refresh list, from y to y + dy. */
	private void drag(int dy) throws Exception {
		View pull = (View) main.listview.getParent();
		// A pull down starts 10 px below the top and a pull up starts 10 px above the bottom,
		// which leaves room for the whole drag.
		float y = dy > 0 ? 10 : pull.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart, each a tenth further: for dy = 300 they reach y + 30, y + 60
			// ... y + 300.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	@Test
	public void pullDownRefreshLoadsTheFirstPage() throws Exception {
		start();
		assertEquals(10, main.list.size());
		assertEquals("1001", main.list.get(0).get("pid"));
		View row = main.listview.getAdapter().getView(1, null, main.listview);
		assertEquals("纯棉短袖T恤", ((TextView) row.findViewById(R.id.ItemText)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.listview).getVisibility());
		assertEquals("下拉可以刷新", text(R.id.pull_to_refresh_header_hint_textview));
		assertFalse(text(R.id.pull_to_refresh_header_time).isEmpty());
	}

	@Test
	public void pullUpAppendsTheNextPageThenMarksNoMoreData() throws Exception {
		// With one item gone the list ends at 19 rows, ten from the first page and nine from the
		// second, so one pull-up reaches the end.
		backend.store.goods.remove(0);
		start();
		main.listview.setSelection(main.listview.getCount() - 1);
		Host.waitFor(() -> main.listview.getLastVisiblePosition() == main.listview.getCount() - 1);
		drag(-300);
		assertTrue(Host.waitFor(() -> main.list.size() == 19));
		assertEquals("1012", main.list.get(10).get("pid"));
		// One adapter position more than the data rows, like 11 for 10 rows and 1 for 0 rows
		// below.
		assertEquals(20, main.listview.getCount());
		assertEquals("没有更多数据了", text(R.id.pull_to_load_footer_hint_textview));
		assertTrue(shown(R.id.pull_to_load_footer_hint_textview));
	}

	@Test
	public void failedRequestShowsTheNetworkErrorAndTheFooterRetries() throws Exception {
		// Stopped before start, so the first request fails.
		backend.stop();
		start();
		assertEquals(0, main.list.size());
		assertEquals("网络异常，点击重试", text(R.id.pull_to_load_footer_hint_textview));
		assertTrue(shown(R.id.pull_to_load_footer_hint_textview));
		// A new backend answers again; the retry click goes to the footer content's parent and
		// loads a full page.
		backend = Host.backend();
		((View) main.findViewById(R.id.pull_to_load_footer_content).getParent()).performClick();
		assertTrue(Host.waitFor(() -> main.list.size() == 10));
	}

	@Test
	public void failedRefreshFallsBackToTheCachedRows() throws Exception {
		start();
		// Stopped after the first page loaded, so the pull-down refresh fails while the loaded
		// rows stay.
		backend.stop();
		drag(300);
		assertTrue(Host.waitFor(() -> text(R.id.pull_to_load_footer_hint_textview).equals("网络异常，点击重试")));
		assertEquals("下拉可以刷新", text(R.id.pull_to_refresh_header_hint_textview));
		assertEquals(10, main.list.size());
		assertEquals(11, main.listview.getCount());
	}

	@Test
	public void emptyAnswerShowsAnEmptyListWithoutAFooter() throws Exception {
		backend.store.goods.clear();
		start();
		assertEquals(0, main.list.size());
		assertEquals(1, main.listview.getCount());
		assertFalse(shown(R.id.pull_to_load_footer_hint_textview));
	}
}
