/*
 * Checks GetData.getList against the backend started by Host.backend(), with the package signature
 * set by Host.sign(). The tests cover paging of the goods list, filtering by keyword, and the
 * result when the server cannot be reached.
 */
package com.zenretro.wahuasuan.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zenretro.wahuasuan.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetDataTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Host.backend();
		Host.sign();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void listPagesTodaysGoodsAndFiltersByKeyword() throws Exception {
		// Each entry is a JSON string. Pages 1 and 2 of size 10 are full and page 3 is empty, so
		// this backend's list holds exactly twenty items, and the first has pid 1001.
		String[] first = GetData.getList(context, "", 1, 10);
		assertEquals(10, first.length);
		assertEquals("1001", new JSONObject(first[0]).getString("pid"));
		assertEquals(10, GetData.getList(context, "", 2, 10).length);
		assertEquals(0, GetData.getList(context, "", 3, 10).length);
		String[] found = GetData.getList(context, "面膜", 1, 10);
		assertEquals(1, found.length);
		assertEquals("补水保湿面膜", new JSONObject(found[0]).getString("title"));
	}

	@Test
	public void unreachableServerGivesNull() throws Exception {
		// A failed request gives null, not an empty array, so callers can tell it apart from an
		// empty page such as page 3.
		Host.backend().stop();
		assertNull(GetData.getList(context, "", 1, 10));
	}
}
