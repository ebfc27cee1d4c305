/*
 * Checks the next-day goods grid and its sale reminders. setUp resets GoodsFixture, builds the
 * activity and waits until all four goods are loaded, so every test reads full rows. The tests
 * toggle reminders and follow the ids WakeListCache keeps, rebind a row view to a goods item
 * without a rebate, and check where taps go for a guest and for a logged-in user.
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

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.WakeListCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tomorrow's goods and their sale reminders. */
@RunWith(RobolectricTestRunner.class)
public class YuGaoActivityTest {
	private YuGaoActivity yugao;

	@Before
	public void setUp() throws Exception {
		GoodsFixture.reset();
		yugao = Robolectric.buildActivity(YuGaoActivity.class).setup().get();
		// Waits for all four goods so the rows 0 to 3 the tests read exist.
		assertTrue(Host.waitFor(() -> yugao.list.size() == 4));
	}

	@Test
	public void tomorrowsGoodsShowTheirStartAndToggleAReminder() {
		View first = row(yugao.gridview, 0);
		assertEquals("毛绒玩具熊", text(first, R.id.ItemText));
		assertTrue(text(first, R.id.bottom_start_time).startsWith("开始:"));
		assertEquals("设置提醒", text(first, R.id.tingxing));
		// The first tap sets a reminder for 1021, and the button label flips to "取消提醒".
		first.findViewById(R.id.tingxing).performClick();
		assertEquals("设置开卖提醒成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消提醒", text(first, R.id.tingxing));
		View second = row(yugao.gridview, 1);
		second.findViewById(R.id.tingxing).performClick();
		// both reminders are kept
		assertEquals("1021,1022", WakeListCache.getWakeIds(RuntimeEnvironment.getApplication()));
		first.findViewById(R.id.tingxing).performClick();
		assertEquals("取消开卖提醒成功", ShadowToast.getTextOfLatestToast());
		// Cancelling 1021 removes only that id; row 1's reminder and its label stay.
		assertFalse(WakeListCache.containsWakeCache(RuntimeEnvironment.getApplication(), "1021"));
		assertEquals("取消提醒", text(row(yugao.gridview, 1), R.id.tingxing));
	}

	@Test
	public void aRecycledRowDropsTheRebateOfItsFormerItem() {
		View recycled = row(yugao.gridview, 2);
		// Row 2 shows item 1023 with a rebate of 27.
		assertEquals("购买后返利：27集分宝", text(recycled, R.id.ItemFanli));
		// 1024 gives no rebate
		assertEquals("", text(yugao.gridview.getAdapter().getView(3, recycled, yugao.gridview), R.id.ItemFanli));
	}

	@Test
	public void aGuestTapOnAnItemAsksToLogInAndMyRemindersOpenTheWakeList() {
		// For a guest, Buy_Now opens RectActivity with the item id "1023" instead of the item
		// detail.
		row(yugao.gridview, 2).findViewById(R.id.Buy_Now).performClick();
		Intent intent = shadowOf(yugao).getNextStartedActivity();
		assertEquals(RectActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1023", intent.getStringExtra("id"));
		// Once a user is cached, tapping the item text opens ItemDetailActivity.
		Host.login();
		row(yugao.gridview, 2).findViewById(R.id.ItemText).performClick();
		assertEquals(ItemDetailActivity.class.getName(), shadowOf(yugao).getNextStartedActivity().getComponent().getClassName());
		// The reminders button opens the reminder list.
		yugao.findViewById(R.id.setting_wake).performClick();
		assertEquals(WakeListActivity.class.getName(), shadowOf(yugao).getNextStartedActivity().getComponent().getClassName());
	}
}
