/*
 * Withdrawal tests of TiXianActivity and TiXianMoreActivity, run with user 1 logged in through
 * OrderTest.login(). bind() sets an Alipay account on both the server record and the cached user.
 * open() starts the screen on the jifenbao side, or on the cash side when act is "xianjin".
 * withdraw() fills an amount, taps a button and returns the toast that answers it. The checks then
 * compare the toast, the refreshed history rows and the user's balances on the server.
 */
package com.zenretro.wahuasuan.view;

import static com.zenretro.wahuasuan.view.OrderTest.row;
import static com.zenretro.wahuasuan.view.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Withdrawing 集分宝 or cash, and the withdrawal history. */
@RunWith(RobolectricTestRunner.class)
public class TiXianTest {
	/**
	 * Server whose store holds user 1's balances and withdrawal records.
	 */
	private BackendServer backend;
	/**
	 * The live server record of user 1, so balance changes made by the server can be read from it
	 * directly.
	 */
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		backend = OrderTest.login();
		user = backend.store.findUser("uid", "1");
	}

	/** Binds an Alipay account on the server and in the cached user, as SettingPlayActivity does. */
	private void bind() throws Exception {
		// The account is set in both places, since the screen reads the cached user and the server
		// checks its own record.
		user.put("alipay", "zhangsan@alipay.example");
		UserCache.getUser(RuntimeEnvironment.getApplication()).put("alipay", "zhangsan@alipay.example");
	}

	/**
	 * A null act adds no extra, which leaves the screen on its default jifenbao side.
	 */
	private TiXianActivity open(String act) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TiXianActivity.class);
		if (act != null) {
			intent.putExtra("act", act);
		}
		return Robolectric.buildActivity(TiXianActivity.class, intent).setup().get();
	}

	private static ListView records(Activity a) {
		return a.findViewById(R.id.tixian_listview);
	}

	/**
	 * ShadowToast.reset() clears earlier toasts, so the wait ends only on the toast caused by this
	 * tap; the button is tapped after the amount is set.
	 */
	private static String withdraw(TiXianActivity a, int edit, int button, String amount) throws Exception {
		((EditText) a.findViewById(edit)).setText(amount);
		ShadowToast.reset();
		a.findViewById(button).performClick();
		assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void withdrawJifenbaoLowersTheBalanceAndListsTheRecord() throws Exception {
		bind();
		TiXianActivity a = open(null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.jifenbao).getVisibility());
		assertEquals("320", ((TextView) a.findViewById(R.id.my_jifenbao)).getText().toString());
		assertEquals("zhangsan@alipay.example", ((TextView) a.findViewById(R.id.my_jifenbao_play)).getText().toString());
		// The first page of history shows 4 rows, newest first: 100 jifenbao still pending, then
		// 15.00 in cash.
		assertTrue(Host.waitFor(() -> records(a).getAdapter().getCount() == 4));
		assertEquals("100集分宝", text(row(records(a), 0, null), R.id.money));
		assertEquals("处理中", text(row(records(a), 0, null), R.id.remark));
		assertEquals("15.00元", text(row(records(a), 1, null), R.id.money));

		// Withdrawing 120 from 320 leaves 200 on the server, and the new record moves to the top,
		// pushing the 100 row to position 1.
		assertEquals("提现申请已提交,请等待审核", withdraw(a, R.id.jifenbao_num_edit, R.id.jifenbao_tixian, "120"));
		assertTrue(Host.waitFor(() -> "120集分宝".equals(text(row(records(a), 0, null), R.id.money))));
		assertEquals("100集分宝", text(row(records(a), 1, null), R.id.money));
		assertEquals("200", user.getString("jifenbao"));
	}

	@Test
	public void withdrawCashFromTheCashSide() throws Exception {
		bind();
		TiXianActivity a = open("xianjin");
		assertEquals(View.VISIBLE, a.findViewById(R.id.xianjin).getVisibility());
		// On the cash side the jifenbao panel is hidden rather than shown beside it.
		assertEquals(View.GONE, a.findViewById(R.id.jifenbao).getVisibility());
		assertEquals("12.50", ((TextView) a.findViewById(R.id.my_xianjin)).getText().toString());
		assertTrue(Host.waitFor(() -> records(a).getAdapter().getCount() == 4));

		// Withdrawing 2.5 from 12.50 leaves 10.00, and the new row shows the amount with two
		// decimals as 2.50.
		assertEquals("提现申请已提交,请等待审核", withdraw(a, R.id.xianjin_num_edit, R.id.my_xianjin_tixian, "2.5"));
		assertTrue(Host.waitFor(() -> "2.50元".equals(text(row(records(a), 0, null), R.id.money))));
		assertEquals("10.00", user.getString("cash"));

		// The cash detail link opens the cash income screen.
		a.findViewById(R.id.xianjin_detail).performClick();
		assertEquals(ShouRuTwoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindingAnAccountFromTheWithdrawScreen() throws Exception {
		// With no account bound, the account field shows the bind prompt, and tapping it asks
		// SettingPlayActivity for a result.
		TiXianActivity a = open(null);
		TextView play = a.findViewById(R.id.my_jifenbao_play);
		assertEquals("立即绑定支付宝账号>>", play.getText().toString());
		play.performClick();
		ShadowActivity.IntentForResult bindPage = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SettingPlayActivity.class.getName(), bindPage.intent.getComponent().getClassName());

		bind();
		// The account is bound before the result is delivered, so the screen's refresh on
		// RESULT_OK finds it in the cached user.
		shadowOf(a).receiveResult(bindPage.intent, Activity.RESULT_OK, null);
		int titleColor = a.getResources().getColor(R.color.item_title_color);
		// Both sides must show the account, and each must show its change link, visible and in the
		// item title colour.
		for (int[] side : new int[][] { { R.id.my_jifenbao_play, R.id.my_jifenbao_play_update },
				{ R.id.my_xianjin_play, R.id.my_xianjin_play_update } }) {
			assertEquals("zhangsan@alipay.example", ((TextView) a.findViewById(side[0])).getText().toString());
			TextView update = a.findViewById(side[1]);
			assertEquals(View.VISIBLE, update.getVisibility());
			assertEquals(titleColor, update.getCurrentTextColor());
		}
	}

	@Test
	public void refusedWithdrawalsChangeNothing() throws Exception {
		TiXianActivity a = open(null);
		// The first refusal happens before binding; the rest cover an empty amount and amounts one
		// unit above each balance: 321 against 320 and 12.51 against 12.50.
		assertEquals("请先绑定支付宝账号", withdraw(a, R.id.jifenbao_num_edit, R.id.jifenbao_tixian, "100"));
		bind();
		assertEquals("请输入提现数量", withdraw(a, R.id.jifenbao_num_edit, R.id.jifenbao_tixian, ""));
		assertEquals("集分宝余额不足", withdraw(a, R.id.jifenbao_num_edit, R.id.jifenbao_tixian, "321"));
		assertEquals("现金余额不足", withdraw(a, R.id.xianjin_num_edit, R.id.my_xianjin_tixian, "12.51"));
		// No refused request may touch the server: both balances stay the same and the record
		// count stays at 12.
		assertEquals("320", user.getString("jifenbao"));
		assertEquals("12.50", user.getString("cash"));
		assertEquals(12, backend.store.records(user, "tixian").length());
	}

	@Test
	public void moreLinkOpensTheWholeHistoryFromTwoServerPages() throws Exception {
		TiXianActivity a = open(null);
		assertTrue(Host.waitFor(() -> records(a).getAdapter().getCount() == 4));
		// The fourth and last row on the first page carries the link that opens the full history.
		View fourth = row(records(a), 3, null);
		assertEquals(View.VISIBLE, fourth.findViewById(R.id.showmore).getVisibility());
		fourth.findViewById(R.id.showmore).performClick();
		assertEquals(TiXianMoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		TiXianMoreActivity more = Robolectric.buildActivity(TiXianMoreActivity.class).setup().get();
		// The full history gathers all 12 records, which the server sends as two pages.
		assertTrue(Host.waitFor(() -> more.list.size() == 12));
		View refused = row(more.gridview, 5, null);
		assertEquals("支付宝账号与姓名不符", text(refused, R.id.remark));
		// A refused record (row 5) shows its reason in the red colour; row 11, the oldest, shows a
		// paid remark.
		assertEquals(a.getResources().getColor(R.color.tixian_red_color),
				((TextView) refused.findViewById(R.id.remark)).getCurrentTextColor());
		assertEquals("发放成功", text(row(more.gridview, 11, null), R.id.remark));
	}

	@Test
	public void aPlainTextRemarkShowsWhole() throws Exception {
		// Record 2's remark on the server is replaced with plain text, which both the short list
		// and the full history must show unchanged.
		backend.store.records(user, "tixian").getJSONObject(2).put("remark", "已到账");
		TiXianActivity a = open(null);
		assertTrue(Host.waitFor(() -> records(a).getAdapter().getCount() == 4));
		assertEquals("已到账", text(row(records(a), 2, null), R.id.remark));
		TiXianMoreActivity more = Robolectric.buildActivity(TiXianMoreActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> more.list.size() == 12));
		assertEquals("已到账", text(row(more.gridview, 2, null), R.id.remark));
	}

	@Test
	public void historyShowsTheErrorPanelWhenTheServerIsDown() throws Exception {
		// The server is stopped before the screen opens, so its first load fails and the error and
		// network panels appear.
		backend.stop();
		TiXianMoreActivity more = Robolectric.buildActivity(TiXianMoreActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> more.findViewById(R.id.error).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, more.findViewById(R.id.neterror).getVisibility());
	}
}
