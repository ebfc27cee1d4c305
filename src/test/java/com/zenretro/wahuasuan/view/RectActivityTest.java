/*
 * Checks the guest prompt shown before item 1004: each of its buttons should end in the item
 * screen with that id while the prompt finishes. setUp resets the goods fixture and builds a fresh
 * prompt for every test.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login-or-continue prompt in front of an item for a guest. */
@RunWith(RobolectricTestRunner.class)
public class RectActivityTest {
	private RectActivity rect;

	@Before
	public void setUp() throws Exception {
		GoodsFixture.reset();
		rect = Robolectric.buildActivity(RectActivity.class, new Intent().putExtra("id", "1004")).setup().get();
	}

	private void assertOpensTheItem() {
		Intent intent = shadowOf(rect).getNextStartedActivity();
		assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1004", intent.getStringExtra("id"));
		assertTrue(rect.isFinishing());
	}

	@Test
	public void continuingWithoutLoginOpensTheItem() {
		rect.findViewById(R.id.no_login_in_btn).performClick();
		assertOpensTheItem();
	}

	/**
	 * A cancelled login starts nothing and keeps the prompt open; once Host.login() has stored a
	 * user, a RESULT_OK for the same login intent opens the item.
	 */
	@Test
	public void loggingInFirstOpensTheItemOnlyWithAUser() {
		rect.findViewById(R.id.login_regist).performClick();
		Intent login = shadowOf(rect).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(rect).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(rect).getNextStartedActivity());
		assertFalse(rect.isFinishing());
		Host.login();
		shadowOf(rect).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertOpensTheItem();
	}
}
