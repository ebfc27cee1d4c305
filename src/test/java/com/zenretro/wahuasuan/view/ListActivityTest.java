/*
 * Tests the category screen (ListActivity), opened with a title and a cid, its tag filter sheet
 * and its empty and failed states. setUp resets the backend, user and caches through GoodsFixture
 * before each test. pids() joins the loaded items' pid values with spaces, so a whole list is
 * checked in one string compare.
 */
package com.zenretro.wahuasuan.view;

import static com.zenretro.wahuasuan.view.GoodsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
/** The goods of one category and its filter. */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
	@Before
	public void setUp() throws Exception {
		GoodsFixture.reset();
	}

	private ListActivity open(String title, String cid) {
		Intent intent = new Intent().putExtra("title", title).putExtra("cid", cid);
		return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
	}

	/**
	 * Each pid gets a leading space, and trim drops the first one; an empty list gives "".
	 */
	private String pids(ListActivity list) {
		String pids = "";
		for (HashMap<String, Object> item : list.list) {
			pids += " " + item.get("pid");
		}
		return pids.trim();
	}

	@Test
	public void nineNineShowsTheGoodsAtMostNinePointNineYuanUnderItsTitle() throws Exception {
		// cid "-2" is the 9块9 list: seven items, in the order listed.
		ListActivity list = open("9块9", "-2");
		assertTrue(Host.waitFor(() -> list.list.size() == 7));
		assertEquals("9块9", text(list, R.id.title_name));
		assertEquals("1001 1005 1007 1011 1013 1017 1019", pids(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.gridview).getVisibility());
	}

	@Test
	public void theFilterOpensTheTagSheetAndReloadsWithTheChosenTag() throws Exception {
		ListActivity list = open("居家", "3");
		assertTrue(Host.waitFor(() -> list.list.size() == 2));
		// The filter sheet is opened for result with the category, tag "-1" and tact "all".
		list.findViewById(R.id.search).performClick();
		ShadowActivity.IntentForResult sheet = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ListSearchActivity.class.getName(), sheet.intent.getComponent().getClassName());
		assertEquals("3", sheet.intent.getStringExtra("cid"));
		assertEquals("-1", sheet.intent.getStringExtra("tid"));
		assertEquals("all", sheet.intent.getStringExtra("tact"));
		Intent chosen = new Intent().putExtra("tact", "all").putExtra("tid", "32").putExtra("ispos", 2);
		// Choosing tag 32 at position 2 reloads the list to item 1003 alone, and the next opening
		// of the sheet passes position 2 back.
		shadowOf(list).receiveResult(sheet.intent, Activity.RESULT_OK, chosen);
		assertTrue(Host.waitFor(() -> "1003".equals(pids(list))));
		list.findViewById(R.id.search).performClick();
		assertEquals(2, shadowOf(list).getNextStartedActivityForResult().intent.getIntExtra("ispos", 0));
		// A newly opened screen for the same category shows both items again, so the chosen tag
		// stays with the screen that took it.
		ListActivity reopened = open("居家", "3");
		assertTrue(Host.waitFor(() -> "1001 1003".equals(pids(reopened))));
	}

	@Test
	public void aCategoryWithoutGoodsShowsNoDataAndAFailedLoadOffersRetry() throws Exception {
		// A category with no goods shows both the nodata and the error views.
		ListActivity empty = open("配饰", "12");
		assertTrue(Host.waitFor(() -> empty.findViewById(R.id.nodata).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.error).getVisibility());
		// With no server to reach the load fails: neterror shows and nodata stays GONE.
		GoodsFixture.serverDown();
		ListActivity failed = open("其他", "14");
		assertTrue(Host.waitFor(() -> failed.findViewById(R.id.neterror).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, failed.findViewById(R.id.nodata).getVisibility());
	}
}
