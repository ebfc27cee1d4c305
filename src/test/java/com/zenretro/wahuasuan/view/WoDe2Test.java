/*
 * Tests the 我的 page with a logged-in user cached before the activity is created. It checks that
 * the info panel is refreshed from the backend, that logging out clears the cache and the panel,
 * and which screen, extra and request code each row starts. It also covers a child result of -2
 * opening the login screen and the extras that hide the menu and show a back button.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;

/** WoDeActivity, the other version's 我的 page. */
@RunWith(RobolectricTestRunner.class)
public class WoDe2Test {
	private Application app;
	private BackendServer backend;
	private WoDeActivity wode;

	@Before
	public void setUp() throws Exception {
		backend = Host.backend();
		Host.sign();
		app = RuntimeEnvironment.getApplication();
		// The user is cached before the activity is built, so the page opens logged in; uid and
		// password match the seeded account.
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("uid", "1");
		user.put("username", "zhangsan");
		user.put("loginpass", "123456");
		user.put("logintype", "");
		user.put("loginkey", "");
		UserCache.setUser(app, user);
		wode = Robolectric.buildActivity(WoDeActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) wode.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started-for-result intent off the shadow's queue, so each tap reads its own
	 * start.
	 */
	private IntentForResult tap(int id) {
		wode.findViewById(id).performClick();
		return shadowOf(wode).getNextStartedActivityForResult();
	}

	@Test
	public void panelShowsTheRefreshedUserAndNewOrderCounts() throws Exception {
		JSONObject zhangsan = backend.store.findUser("uid", "1");
		// The panel is filled after a backend call: nickname, "（ID:1）", then balance 12.50 and 320
		// on a second line.
		assertTrue(Host.waitFor(() -> text(R.id.user_center_setting_user_info).equals(zhangsan.optString("nickname")
				+ "（ID:1）\n余额 12.50元　集分宝 320")));
		assertEquals("我的", text(R.id.header_title));
		assertEquals("退出", text(R.id.bt_header_menu_text));
		// back from the order screen (request 9): the new-order counts of both tabs
		IntentForResult orders = tap(R.id.wode_taobao_order);
		shadowOf(wode).receiveResult(orders.intent, Activity.RESULT_OK, new Intent());
		// The counts arrive later, so the tmall badge's visibility is polled first.
		assertTrue(Host.waitFor(() -> wode.findViewById(R.id.wode_tmall_count).getVisibility() == View.VISIBLE));
		assertEquals("2", text(R.id.wode_taobao_count));
		assertEquals("1", text(R.id.wode_tmall_count));
	}

	@Test
	public void logOutClearsTheUser() throws Exception {
		// With a user logged in, the header menu reads "退出", and a tap logs out.
		wode.findViewById(R.id.bt_header_menu_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, UserCache.getUser(app).size());
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("未登录", text(R.id.user_center_setting_user_info));
		// Once logged out, the exit menu is hidden.
		assertEquals(View.GONE, wode.findViewById(R.id.bt_header_menu_text).getVisibility());
	}

	@Test
	public void rowsOpenTheirScreens() {
		// Each row holds the view id, the expected activity, an optional "key=value" extra (or
		// null) and the request code.
		Object[][] rows = { { R.id.wode_setting, SheZhiActivity.class, null, 0 },
				{ R.id.wode_jifen, ShouRuDetailActivity.class, "op=jifenbao", 0 },
				{ R.id.wode_bind_bank, EditAlipayActivity.class, null, 0 },
				{ R.id.wode_third_bind, BangDingActivity.class, null, 0 },
				{ R.id.wode_customer_service, BangZhuActivity.class, null, 0 },
				{ R.id.wode_taobao_order, DingDanActivity.class, "op=dingdan", 9 },
				{ R.id.wode_tmall_order, DingDanActivity.class, "op=tmall_dingdan", 9 },
				{ R.id.wode_tmallhk_order, DingDanActivity.class, "op=dingdan", 9 },
				{ R.id.wode_edit_info, EditNickNameActivity.class, null, 0 },
				{ R.id.wode_cash_list, ShouRuListActivity.class, null, 0 },
				{ R.id.wode_yaoqing, WoDeYaoQingActivity.class, null, 0 },
				{ R.id.wode_xiaoxi, XiaoXiActivity.class, null, 0 },
				{ R.id.wode_withdraw, TiXianListActivity.class, null, 0 },
				{ R.id.wode_about, BanBenActivity.class, null, 0 },
				{ R.id.wode_bind_phone, YanZhengActivity.class, "step=1", 0 } };
		for (Object[] row : rows) {
			IntentForResult started = tap((Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), started.intent.getComponent().getClassName());
			// row[3] is a boxed Integer and compares equal to the autoboxed requestCode.
			assertEquals(row[3], started.requestCode);
			if (row[2] != null) {
				// Splits "op=jifenbao" into key "op" and value "jifenbao".
				String[] extra = ((String) row[2]).split("=");
				assertEquals(extra[1], started.intent.getStringExtra(extra[0]));
			}
		}
		// The yundou row starts nothing and only shows a toast.
		wode.findViewById(R.id.wode_yundou).performClick();
		assertEquals("云豆功能即将开放，敬请期待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void childReturningMinus2OpensLogin() throws Exception {
		IntentForResult settings = tap(R.id.wode_setting);
		// The user is cleared before the result comes back, so the -2 result finds a guest.
		UserCache.clearUser(app);
		// A -2 result from a child starts LoginActivity with request 0, and the panel then reads
		// "未登录".
		shadowOf(wode).receiveResult(settings.intent, -2, new Intent());
		IntentForResult login = shadowOf(wode).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(0, login.requestCode);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未登录", text(R.id.user_center_setting_user_info));
	}

	@Test
	public void extrasHideTheMenuAndShowBack() {
		// Without extras, the menu shows and the back button is hidden.
		assertEquals(View.VISIBLE, wode.findViewById(R.id.md_menu_area).getVisibility());
		assertEquals(View.GONE, wode.findViewById(R.id.bt_header_back).getVisibility());
		// Both extras are "1": the menu is hidden and back finishes the activity.
		Intent intent = new Intent(app, WoDeActivity.class).putExtra("is_menu_hide", "1").putExtra("is_return_show", "1");
		WoDeActivity sub = Robolectric.buildActivity(WoDeActivity.class, intent).setup().get();
		assertEquals(View.GONE, sub.findViewById(R.id.md_menu_area).getVisibility());
		sub.findViewById(R.id.bt_header_back).performClick();
		assertTrue(sub.isFinishing());
	}
}
