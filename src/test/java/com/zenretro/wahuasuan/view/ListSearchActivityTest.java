/*
 * Opens ListSearchActivity for category 3 with no tag (tid -1) and all times (tact all), waits for
 * its three tag rows, then picks a tag and a time and reads the result the sheet sets when top_yes
 * confirms. The picked row's tid and position and the time code come back with RESULT_OK, and
 * top_res puts both choices back to the starting values.
 */
package com.zenretro.wahuasuan.view;

import static com.zenretro.wahuasuan.view.GoodsFixture.row;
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

/** The tag and time filter of a category. */
@RunWith(RobolectricTestRunner.class)
public class ListSearchActivityTest {
	private ListSearchActivity sheet;

	@Before
	public void setUp() throws Exception {
		GoodsFixture.reset();
		Intent intent = new Intent().putExtra("cid", "3").putExtra("tid", "-1").putExtra("tact", "all");
		sheet = Robolectric.buildActivity(ListSearchActivity.class, intent).setup().get();
		// Three rows: the all-tags entry first, then two tags, as the first test reads them.
		assertTrue(Host.waitFor(() -> sheet.list.size() == 3));
	}

	@Test
	public void theChosenTagAndTimeGoBackToTheList() {
		assertEquals("全部", text(row(sheet.listview, 0), R.id.text_tag));
		assertEquals("T恤", text(row(sheet.listview, 1), R.id.text_tag));
		assertEquals("裤装", text(row(sheet.listview, 2), R.id.text_tag));
		// Picking row 2 marks it with img_tag, and the result carries its tid 32 and its position
		// as ispos.
		row(sheet.listview, 2).findViewById(R.id.listview_item).performClick();
		// todaynew becomes tact td and moves the tick from allimg to bestnewimg.
		sheet.findViewById(R.id.time_todaynew).performClick();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.bestnewimg).getVisibility());
		assertEquals(View.INVISIBLE, sheet.findViewById(R.id.allimg).getVisibility());
		assertEquals(View.VISIBLE, row(sheet.listview, 2).findViewById(R.id.img_tag).getVisibility());
		sheet.findViewById(R.id.top_yes).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
		Intent result = shadowOf(sheet).getResultIntent();
		assertEquals("td", result.getStringExtra("tact"));
		assertEquals("32", result.getStringExtra("tid"));
		assertEquals(2, result.getIntExtra("ispos", 0));
		assertTrue(sheet.isFinishing());
	}

	@Test
	public void resetGoesBackToAllTimesAndTags() {
		// A tag and a different time are chosen first so the reset has something to undo.
		row(sheet.listview, 1).findViewById(R.id.listview_item).performClick();
		sheet.findViewById(R.id.time_todayyugao).performClick();
		sheet.findViewById(R.id.top_res).performClick();
		sheet.findViewById(R.id.top_yes).performClick();
		Intent result = shadowOf(sheet).getResultIntent();
		assertEquals("all", result.getStringExtra("tact"));
		assertEquals("-1", result.getStringExtra("tid"));
	}
}
