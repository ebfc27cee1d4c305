/*
 * Covers the search screen, which switches between a category list and a two-column goods grid.
 * Category cells open a filtered list, keyword searches load goods into the grid, and back leaves
 * the results before it closes the screen. Each test starts from GoodsFixture.reset() and a
 * freshly built screen.
 */
package com.zenretro.wahuasuan.view;

import static com.zenretro.wahuasuan.view.GoodsFixture.row;
import static com.zenretro.wahuasuan.view.GoodsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The category page and the keyword search. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private SearchActivity search;

	@Before
	public void setUp() throws Exception {
		GoodsFixture.reset();
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	/**
	 * Types into the search field and taps search; results arrive asynchronously, so callers wait
	 * on search.list.
	 */
	private void searchFor(String keyword) {
		((EditText) search.findViewById(R.id.search_result_edit)).setText(keyword);
		search.findViewById(R.id.search_searchBtn).performClick();
	}

	@Test
	public void aCategoryCellOpensItsListWithTitleAndCid() {
		ListView categories = (ListView) search.findViewById(R.id.list_search_result_default);
		// position 0 is the header; row 1 holds 所有, 女装, 男装
		row(categories, 1).findViewById(R.id.num2).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("女装", intent.getCharSequenceExtra("title").toString());
		assertEquals("1", intent.getStringExtra("cid"));
	}

	@Test
	public void aKeywordSearchShowsTheGoodsInTwoColumnsAndATapAsksAGuestToLogIn() throws Exception {
		searchFor("保温");
		// Exactly one good matches the keyword, and once it loads the grid replaces the category
		// list.
		assertTrue(Host.waitFor(() -> search.list.size() == 1));
		assertEquals(View.VISIBLE, search.findViewById(R.id.gridview).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.list_search_result_default).getVisibility());
		assertEquals(2, search.gridview.getNumColumns());
		assertEquals("不锈钢保温杯", text(row(search.gridview, 0), R.id.ItemText));
		// With no user logged in, tapping the good opens the guest prompt for id 1007 rather than
		// the item screen.
		search.gridview.performItemClick(null, 0, 0);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(RectActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1007", intent.getStringExtra("id"));
	}

	@Test
	public void anEmptyKeywordIsRefusedAndNoMatchShowsNoData() throws Exception {
		// A keyword of two spaces is refused like an empty one, so blanks alone do not count as a
		// keyword.
		searchFor("  ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		searchFor("没有这种商品");
		// A search with no match shows the error area in its no-data form, with the network-error
		// form hidden.
		assertTrue(Host.waitFor(() -> search.findViewById(R.id.error).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, search.findViewById(R.id.nodata).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.neterror).getVisibility());
	}

	@Test
	public void backAfterASearchReturnsToTheCategoriesThenCloses() throws Exception {
		searchFor("T恤");
		assertTrue(Host.waitFor(() -> search.list.size() == 1));
		// The first back only hides the results; the second closes the screen.
		GoodsFixture.back(search);
		assertEquals(View.VISIBLE, search.findViewById(R.id.list_search_result_default).getVisibility());
		assertFalse(search.isFinishing());
		GoodsFixture.back(search);
		assertTrue(search.isFinishing());
	}
}
