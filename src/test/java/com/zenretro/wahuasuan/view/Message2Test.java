/*
 * Tests XiaoXiActivity, a message grid behind a header, under Robolectric: rows with unread
 * badges, a tap that opens a message page for a result and then drops that row's badge, a message
 * with no page, and the offline retry block. start() waits for both the expected item count and
 * the header's page_loading to hide, so each assertion sees a settled screen. row() and tap() add
 * getHeaderCount() because adapter positions count the header rows first.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The other version's message list (系统通知). */
@RunWith(RobolectricTestRunner.class)
public class Message2Test {
	private XiaoXiActivity a;

	@Before
	public void setUp() throws Exception {
		Host.backend();
		Host.sign();
		Invite2Test.login();
	}

	private void start(int rows) throws Exception {
		a = Robolectric.buildActivity(XiaoXiActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> a.items.size() == rows && a.headerView.findViewById(R.id.page_loading).getVisibility() == View.GONE));
	}

	private View row(int i) {
		return a.gridView.getAdapter().getView(a.getHeaderCount() + i, null, a.gridView);
	}

	private void tap(int i) {
		// The last argument is the item id, passed here as the data index.
		a.gridView.performItemClick(row(i), a.getHeaderCount() + i, i);
	}

	@Test
	public void messagesShowUnreadBadgesAndARowOpensItsPageAfterWhichTheBadgeGoes() throws Exception {
		start(4);
		assertEquals("系统通知", Invite2Test.text(a.getWindow().getDecorView(), R.id.header_title));
		View first = row(0);
		assertEquals("未读", Invite2Test.text(first, R.id.title));
		assertEquals(View.VISIBLE, first.findViewById(R.id.title).getVisibility());
		assertEquals("您邀请的好友lisi已返利，奖励5.00元已到账", Invite2Test.text(first, R.id.msg));
		// The expected date comes from the same millis through SimpleDateFormat in the default
		// time zone, so it holds whatever zone the tests run in.
		assertEquals(new SimpleDateFormat("M月d日").format(new Date(1717027200000L)), Invite2Test.text(first, R.id.time));
		// Row 2 is already read, so it has no badge.
		assertEquals(View.GONE, row(2).findViewById(R.id.title).getVisibility());
		tap(0);
		// A message with a page opens WebDetailActivity for a result, with the message id in the
		// url.
		ShadowActivity.IntentForResult web = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(WebDetailActivity.class.getName(), web.intent.getComponent().getClassName());
		assertEquals("http://www.share.example/?m=message&id=204", web.intent.getStringExtra("url"));
		assertEquals("我的消息", web.intent.getStringExtra("title"));
		assertEquals("true", web.intent.getStringExtra("isreturn"));
		// RESULT_OK from the page clears only the tapped row's badge; row 1 stays unread.
		shadowOf(a).receiveResult(web.intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, row(0).findViewById(R.id.title).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.title).getVisibility());
		// Back reports RESULT_OK to the caller and finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aMessageWithoutAPageSaysItDoesNotExist() throws Exception {
		start(4);
		// Row 1 has no page: it gets a toast and no activity is started.
		tap(1);
		assertEquals("您查看的消息不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void offlineAtStartShowsTheRetryBlockWhichLoads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Types 0 and 1 are TYPE_MOBILE and TYPE_WIFI; both are set unavailable and disconnected,
		// so the screen starts with no rows and shows the empty block.
		for (int type = 0; type <= 1; type++) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false,
					NetworkInfo.State.DISCONNECTED));
		}
		start(0);
		assertEquals(View.VISIBLE, a.headerView.findViewById(R.id.inc_container_empty).getVisibility());
		// The retry button loads the four messages and hides the block.
		a.headerView.findViewById(R.id.bt_empty_page).performClick();
		assertTrue(Host.waitFor(() -> a.items.size() == 4));
		assertEquals(View.GONE, a.headerView.findViewById(R.id.inc_container_empty).getVisibility());
	}
}
