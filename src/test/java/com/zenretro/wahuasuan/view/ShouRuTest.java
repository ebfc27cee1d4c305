/*
 * Tests of the two income screens, run with a user logged in through OrderTest.login(). The first
 * checks the balance header, the signed jifenbao records and the cash withdraw button. The second
 * checks the signed cash records and the tab back to the first. Rows are built with OrderTest.row
 * and read with OrderTest.text once the asynchronous list reaches its expected size.
 */
package com.zenretro.wahuasuan.view;

import static com.zenretro.wahuasuan.view.OrderTest.row;
import static com.zenretro.wahuasuan.view.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 集分宝 and cash income records. */
@RunWith(RobolectricTestRunner.class)
public class ShouRuTest {
	@Before
	public void setUp() throws Exception {
		// Starts the shared backend and logs in the user whose balances and records these tests
		// compare against.
		OrderTest.login();
	}

	@Test
	public void jifenbaoIncomeUnderTheBalanceHeader() throws Exception {
		ShouRuOneActivity a = Robolectric.buildActivity(ShouRuOneActivity.class).setup().get();
		// Header values are filled from the cached user at setup, so they are read without
		// waiting.
		assertEquals("15.70元", ((TextView) a.findViewById(R.id.mycout_jifenbao)).getText().toString());
		assertEquals("320", ((TextView) a.findViewById(R.id.my_jifenbao)).getText().toString());
		assertEquals("12.50", ((TextView) a.findViewById(R.id.my_xianjin)).getText().toString());
		// The jifenbao screen holds 6 records; gains show a plus sign (+99) and spending a minus
		// sign (-200).
		assertTrue(Host.waitFor(() -> a.list.size() == 6));
		assertEquals("淘宝返利", text(row(a.listview, 1, null), R.id.desc));
		assertEquals("+99", text(row(a.listview, 1, null), R.id.jifenbao));
		assertEquals("-200", text(row(a.listview, 3, null), R.id.jifenbao));

		// The cash withdraw button opens TiXianActivity on its cash side (act "xianjin") and
		// finishes the income screen.
		a.findViewById(R.id.xianjin_tixian).performClick();
		Intent tixian = shadowOf(a).getNextStartedActivity();
		assertEquals(TiXianActivity.class.getName(), tixian.getComponent().getClassName());
		assertEquals("xianjin", tixian.getStringExtra("act"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void cashIncomeSignsAndTabBack() throws Exception {
		ShouRuTwoActivity a = Robolectric.buildActivity(ShouRuTwoActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> a.list.size() == 5));
		// Cash amounts are always shown with two decimals and a sign; for example row 2 is a
		// -10.00 phone top-up.
		assertEquals("+2.83", text(row(a.listview, 0, null), R.id.jifenbao));
		assertEquals("+5.00", text(row(a.listview, 1, null), R.id.jifenbao));
		assertEquals("-10.00", text(row(a.listview, 2, null), R.id.jifenbao));
		assertEquals("-20.00", text(row(a.listview, 3, null), R.id.jifenbao));
		assertEquals("话费充值", text(row(a.listview, 2, null), R.id.desc));

		// The jifenbao tab starts the first income screen and finishes this one.
		a.findViewById(R.id.tab_btn_jifenbao).performClick();
		assertEquals(ShouRuOneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
