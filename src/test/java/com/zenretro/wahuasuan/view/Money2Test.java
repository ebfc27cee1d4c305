/*
 * Tests the order lists and order detail, the income summary, the withdraw hub, the ledgers, the
 * withdrawal form and the withdrawal records under Robolectric, against the backend that
 * OrderTest.login() returns. setUp keeps the store's JSON user with uid 1 so a test can edit its
 * data before opening a screen. open() builds an activity from string extras given as key/value
 * pairs. The other helpers read text and visibility, fetch grid rows past the header, read the
 * latest dialog, and pop the next started activity while checking its class.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The other version's orders, income and withdrawal screens. */
@RunWith(RobolectricTestRunner.class)
public class Money2Test {
	private BackendServer backend;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		backend = OrderTest.login();
		user = backend.store.findUser("uid", "1");
	}

	private static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras come in pairs, so open(X, "op", "dingdan") puts op=dingdan; an odd count fails
		// with an index out of bounds at extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void edit(Activity a, String value) {
		((EditText) a.findViewById(R.id.edit_num)).setText(value);
	}

	private static boolean shown(View v, int id) {
		// Checks only the view's own visibility flag, not its parents' flags or whether it is on
		// screen.
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static View row(GridViewBaseActivity a, int i) {
		// Adapter positions count the header rows first, so data index i sits after them.
		return a.gridView.getAdapter().getView(a.getHeaderCount() + i, null, a.gridView);
	}

	private static View dialog() {
		// Reads whichever dialog was shown last, so it must run after the click that opens one.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static Intent next(Activity a, Class<?> cls) {
		// Removes the intent from the queue, so each started activity can be checked only once.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void taobaoOrdersShowRebatesTheMallBadgeAndOpenTheDetail() throws Exception {
		DingDanActivity a = open(DingDanActivity.class);
		// The list is ready only when it has its ten rows and the count badge on the right is
		// shown.
		assertTrue(Host.waitFor(() -> a.items.size() == 10 && shown(a.header, R.id.top_count_right)));
		assertEquals("1", text(a.header, R.id.top_count_right));
		// The badge count is also kept in ConfigsDBHelper.
		assertEquals("1", ConfigsDBHelper.getInstance(a).get("tmall_count"));
		View first = row(a, 0);
		assertEquals("订单号:360000081234", text(first, R.id.order_no));
		assertEquals("返108集分宝", text(first, R.id.integral));
		assertTrue(shown(first, R.id.letter));
		assertEquals("未确定", text(first, R.id.price));
		// Row 4 is a delayed-payment order: it shows the bind link, which the first row hides.
		View delayed = row(a, 4);
		assertEquals("延迟打款", text(delayed, R.id.price));
		assertTrue(shown(delayed, R.id.bind_alipay));
		assertFalse(shown(first, R.id.bind_alipay));
		// A null view is enough here: the click is resolved from the position, so header + 1 opens
		// the second order's detail.
		a.gridView.performItemClick(null, a.getHeaderCount() + 1, 0);
		Intent detail = next(a, DingDanDetailActivity.class);
		assertEquals("360000081271", detail.getStringExtra("id"));
		assertEquals("taobao", detail.getStringExtra("op"));
		// The corner button opens the list with the other op and finishes this one.
		a.header.findViewById(R.id.top_right).performClick();
		assertEquals("tmall_dingdan", next(a, DingDanActivity.class).getStringExtra("op"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void mallOrdersShowTheWaitingTipAndTheBindAlipayLink() throws Exception {
		DingDanActivity a = open(DingDanActivity.class, "op", "tmall_dingdan");
		// The other list has five orders and shows its count on the left badge.
		assertTrue(Host.waitFor(() -> a.items.size() == 5 && shown(a.header, R.id.top_count_left)));
		assertEquals("2", text(a.header, R.id.top_count_left));
		View waiting = row(a, 0);
		assertEquals("订单号:JD20240530001", text(waiting, R.id.order_no));
		assertEquals("6.40元", text(waiting, R.id.integral));
		assertTrue(shown(waiting, R.id.bind_alipay));
		// Tapping a waiting order's price explains the wait in a tip dialog instead of opening the
		// detail.
		waiting.findViewById(R.id.price).performClick();
		assertTrue(text(dialog(), R.id.tip_msg).contains("等待返利"));
		waiting.findViewById(R.id.bind_alipay).performClick();
		assertEquals("com.zenretro.wahuasuan.view.EditAlipayActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Item clicks on this list open the detail with op shangcheng.
		a.gridView.performItemClick(null, a.getHeaderCount(), 0);
		assertEquals("shangcheng", next(a, DingDanDetailActivity.class).getStringExtra("op"));
	}

	@Test
	public void keywordSearchRestartsTheListFilteredAndANoMatchShowsItsBlock() throws Exception {
		DingDanActivity a = open(DingDanActivity.class);
		assertTrue(Host.waitFor(() -> a.items.size() == 10));
		((EditText) a.header.findViewById(R.id.keyword)).setText(" 连衣裙 ");
		a.header.findViewById(R.id.search).performClick();
		IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(9, search.requestCode);
		assertEquals("连衣裙", search.intent.getStringExtra("keyword"));
		assertTrue(a.isFinishing());
		// The test builds that list from the search intent itself, and the filter leaves the
		// single matching order.
		DingDanActivity found = Robolectric.buildActivity(DingDanActivity.class, search.intent).setup().get();
		assertTrue(Host.waitFor(() -> found.items.size() == 1));
		assertEquals("360000081271", found.items.get(0).get("orderid"));

		// A keyword with no match shows the cont block instead of rows.
		DingDanActivity none = open(DingDanActivity.class, "op", "dingdan", "keyword", "不存在");
		assertTrue(Host.waitFor(() -> shown(none.header, R.id.cont)));
	}

	@Test
	public void orderDetailShowsTaobaoTimesHidesThemForMallsAndFailsOnAnUnknownOrder() throws Exception {
		// With this op the detail shows the rebate rate, the status and both the pay and the
		// receipt times.
		DingDanDetailActivity a = open(DingDanDetailActivity.class, "id", "360000081271", "op", "taobao");
		assertTrue(Host.waitFor(() -> shown(a.getWindow().getDecorView(), R.id.detail_content)));
		View v = a.getWindow().getDecorView();
		assertEquals("返利比例:10%", text(v, R.id.rate));
		assertEquals("状态:待审核", text(v, R.id.status));
		assertTrue(shown(v, R.id.order_pay_time) && shown(v, R.id.order_receipt_time));

		// The shangcheng detail gives its amounts in yuan and hides the rate line.
		DingDanDetailActivity mall = open(DingDanDetailActivity.class, "id", "DD20240521007", "op", "shangcheng");
		View m = mall.getWindow().getDecorView();
		assertTrue(Host.waitFor(() -> shown(m, R.id.detail_content)));
		assertEquals("订单金额:56.50元", text(m, R.id.price));
		assertEquals("返利:2.83元", text(m, R.id.integral));
		assertEquals("状态:已返利", text(m, R.id.status));
		assertEquals(View.GONE, m.findViewById(R.id.rate).getVisibility());

		// An unknown id shows the refresh view and a toast instead of content.
		DingDanDetailActivity lost = open(DingDanDetailActivity.class, "id", "1", "op", "taobao");
		assertTrue(Host.waitFor(() -> shown(lost.getWindow().getDecorView(), R.id.refresh)));
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void incomeSummaryAndWithdrawHubOpenTheLedgersAndTheForm() throws Exception {
		ShouRuListActivity s = open(ShouRuListActivity.class);
		assertTrue(Host.waitFor(() -> text(s, R.id.tv_cash_0).equals("12.50")));
		assertEquals("320", text(s, R.id.tv_jifen_2));
		assertEquals("8.00", text(s, R.id.tv_coupon_1));
		// layout0_2 opens the ledger with op jifenbao.
		s.findViewById(R.id.layout0_2).performClick();
		assertEquals("jifenbao", next(s, ShouRuDetailActivity.class).getStringExtra("op"));

		TiXianListActivity t = open(TiXianListActivity.class);
		// The hub's balance is read straight after setup, with no wait.
		assertEquals("320", text(t, R.id.txt_1_4));
		// The jifenbao tile starts the withdrawal form for a result with act jifenbao; the xianjin
		// detail tile opens the xianjin ledger.
		t.findViewById(R.id.layout_tixian_jifenbao).performClick();
		IntentForResult form = shadowOf(t).getNextStartedActivityForResult();
		assertEquals(TiXianDetailActivity.class.getName(), form.intent.getComponent().getClassName());
		assertEquals("jifenbao", form.intent.getStringExtra("act"));
		t.findViewById(R.id.layout_detail_xianjin).performClick();
		assertEquals("xianjin", next(t, ShouRuDetailActivity.class).getStringExtra("op"));
	}

	@Test
	public void ledgerListsOneDirectionAndLinksToWithdrawAndTheOtherTab() throws Exception {
		ShouRuDetailActivity a = open(ShouRuDetailActivity.class);
		// With no extras the ledger lists five entries; tab_right starts another ledger for a
		// result with op jifenbao and pos 0 instead of switching in place.
		assertTrue(Host.waitFor(() -> a.items.size() == 5 && !shown(a.headerView, R.id.empty_tip)));
		assertEquals("+1集分宝", text(row(a, 0), R.id.tv_money));
		a.headerView.findViewById(R.id.tab_right).performClick();
		IntentForResult other = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("jifenbao", other.intent.getStringExtra("op"));
		assertEquals("0", other.intent.getStringExtra("pos"));
		// layout1_0 opens the withdrawal form with act xianjin.
		a.headerView.findViewById(R.id.layout1_0).performClick();
		assertEquals("xianjin", next(a, TiXianDetailActivity.class).getStringExtra("act"));

		// The xianjin ledger at pos 0 has two entries: the first is an outgoing -10.00元 and the
		// second has the remark 提现.
		ShouRuDetailActivity out = open(ShouRuDetailActivity.class, "op", "xianjin", "pos", "0");
		assertTrue(Host.waitFor(() -> out.items.size() == 2));
		assertEquals("-10.00元", text(row(out, 0), R.id.tv_money));
		assertEquals("提现", text(row(out, 1), R.id.tv_remark));
	}

	@Test
	public void anEmptyLedgerAndAnEmptyRecordListShowTheirTips() throws Exception {
		// Emptying the store user's jifenbao and tixian record arrays leaves both screens with no
		// rows, and their empty tips show once page_loading hides.
		user.getJSONObject("records").put("jifenbao", new JSONArray()).put("tixian", new JSONArray());
		ShouRuDetailActivity a = open(ShouRuDetailActivity.class);
		assertTrue(Host.waitFor(() -> shown(a.headerView, R.id.empty_tip) && !shown(a.headerView, R.id.page_loading)));
		assertEquals(0, a.items.size());
		TiXianDetailListActivity t = open(TiXianDetailListActivity.class);
		assertTrue(Host.waitFor(() -> shown(t.headerView, R.id.empty_tip) && !shown(t.headerView, R.id.page_loading)));
		assertEquals(0, t.items.size());
	}

	@Test
	public void withdrawFormFillsAllSubmitsAndOpensTheRecords() throws Exception {
		// The account is set on the store user and on the cached user map, together with the name,
		// so the form can show name/account in tv5 and pass its bound-account check.
		user.put("alipay", "zs@alipay.example");
		UserCache.getUser(RuntimeEnvironment.getApplication()).put("alipay", "zs@alipay.example");
		UserCache.getUser(RuntimeEnvironment.getApplication()).put("alipay_name", "张三");
		TiXianDetailActivity a = open(TiXianDetailActivity.class, "act", "jifenbao");
		assertEquals("320个", text(a, R.id.tv2));
		assertEquals("张三/zs@alipay.example", text(a, R.id.tv5));
		// btn_all fills in the whole balance of 320.
		a.findViewById(R.id.btn_all).performClick();
		assertEquals("320", ((EditText) a.findViewById(R.id.edit_num)).getText().toString());
		edit(a, "100");
		a.findViewById(R.id.btn_confirm).performClick();
		// Submitting shows a loading dialog; once it closes, the store balance is 320 - 100 = 220
		// and a toast confirms the request.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("提交数据中...", text(dialog(), R.id.tv_loading));
		assertTrue(Host.waitFor(() -> !loading.isShowing()));
		assertEquals("提现申请已提交,请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals("220", user.getString("jifenbao"));
		// top_right opens the records for a result with request code 0.
		a.findViewById(R.id.top_right).performClick();
		assertEquals(0, shadowOf(a).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void withdrawFormTipsForEmptyNegativeTooLargeAndNonNumericInput() throws Exception {
		// Opened without act. Empty and non-numeric input share one message, -1 is below zero and
		// 20 is too large; each tips dialog is closed with right_right before the next case.
		TiXianDetailActivity a = open(TiXianDetailActivity.class);
		String[][] cases = { { "", "请输入提现金额" }, { "-1", "提现数字要大于零" }, { "20", "提现数字大于可提现现金" }, { "1a", "请输入提现金额" } };
		for (String[] c : cases) {
			edit(a, c[0]);
			a.findViewById(R.id.btn_confirm).performClick();
			assertEquals(c[1], text(dialog(), R.id.tips));
			dialog().findViewById(R.id.right_right).performClick();
		}
		// 5 passes the amount checks, so it is stopped only because no account is bound in this
		// test.
		edit(a, "5");
		a.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Host.waitFor(() -> "请先绑定支付宝账号".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void withdrawalRecordsShowARejectionReasonOnTap() throws Exception {
		TiXianDetailListActivity a = open(TiXianDetailListActivity.class);
		// Twelve records; the first, 100, has no action icon.
		assertTrue(Host.waitFor(() -> a.items.size() == 12));
		assertEquals("100", text(row(a, 0), R.id.tv_amount));
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.img_action).getVisibility());
		assertTrue(shown(row(a, 5), R.id.img_action));
		// Row 5 carries the action icon, and tapping it shows the rejection reason in a dialog
		// whose right button acknowledges it.
		a.gridView.performItemClick(null, a.getHeaderCount() + 5, 0);
		assertEquals("支付宝账号与姓名不符", text(dialog(), R.id.tips));
		assertEquals("我知道了", text(dialog(), R.id.right));
	}
}
