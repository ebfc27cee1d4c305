/*
 * Tests the settings, version, binding and help screens. The logged-in user is built from backend
 * user uid 1: its public fields from Store.publicUser, plus a password and an empty login type and
 * key, stored in UserCache before each test. zhangsan is the store's own JSONObject, so a change
 * to it in a test changes what the server answers next, and server-side changes show in it. Each
 * test opens an activity and waits for the views the server fills. It then follows clicks through
 * the next started activity, the latest toast or dialog, and ConfigsDBHelper values.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.config.AppConfig;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.zenretro.wahuasuan.wxapi.WXEntryActivity;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

/** SheZhiActivity, BanBenActivity, BangDingActivity and BangZhuActivity. */
@RunWith(RobolectricTestRunner.class)
public class Account2SettingsTest {
	private Application app;
	private BackendServer backend;
	private JSONObject zhangsan;

	@Before
	public void setUp() throws Exception {
		backend = Host.backend();
		Host.sign();
		app = RuntimeEnvironment.getApplication();
		// Both AppConfig fields are static, so they are emptied to keep values from an earlier
		// test in the same JVM from carrying over.
		AppConfig.versionName = AppConfig.updateInfo = "";
		WXAPIFactory.code = "wx_code_1";
		zhangsan = backend.store.findUser("uid", "1");
		// The public fields are converted to the map that UserCache.setUser takes.
		HashMap<String, Object> user = ConvertUtils.jsonObjectToMap(Store.publicUser(zhangsan));
		user.put("loginpass", "123456");
		user.put("logintype", "");
		user.put("loginkey", "");
		UserCache.clearUser(app);
		UserCache.setUser(app, user);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view and returns the class name of the activity it started. It throws
	 * NullPointerException if nothing was started.
	 */
	private static String next(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsRowsRefreshAndLogOut() throws Exception {
		SheZhiActivity shezhi = Robolectric.buildActivity(SheZhiActivity.class).setup().get();
		// Idling the main looper lets the rows filled after setup show.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(zhangsan.getString("nickname"), text(shezhi, R.id.shezhi_nickname));
		// The phone shows with its middle four digits hidden: 13912345678 becomes 139****5678.
		assertEquals("139****5678", text(shezhi, R.id.shezhi_phone));
		assertEquals(EditNickNameActivity.class.getName(), next(shezhi, R.id.shezhi_nickname_row));
		assertEquals(BangDingActivity.class.getName(), next(shezhi, R.id.shezhi_bangding_row));
		assertEquals(BanBenActivity.class.getName(), next(shezhi, R.id.shezhi_version_row));
		shezhi.findViewById(R.id.shezhi_cache_row).performClick();
		// Clearing the cache confirms with a toast that comes later, hence the wait.
		assertTrue(Host.waitFor(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast())));
		// a child's OK refreshes the user from the server; an account without e-mail is asked to complete it
		zhangsan.put("email", "");
		// A RESULT_OK from any child makes SheZhiActivity fetch the user again, so the email
		// emptied on the server reaches UserCache. The empty email then brings up the dialog
		// asking to complete the account.
		shadowOf(shezhi).receiveResult(new Intent(shezhi, EditNickNameActivity.class), Activity.RESULT_OK, new Intent());
		assertTrue(Host.waitFor(() -> "".equals(UserCache.getUser(app).get("email"))));
		assertEquals("检测到您还未完善账号信息，部分功能受限",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_TextView)).getText().toString());
		// Logging out empties UserCache and sets the result code to -2.
		shezhi.findViewById(R.id.shezhi_logout).performClick();
		assertEquals(-2, shadowOf(shezhi).getResultCode());
		assertEquals(0, UserCache.getUser(app).size());
		// logged out: rows lead to login, and an OK back while still logged out gives -2
		SheZhiActivity out = Robolectric.buildActivity(SheZhiActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), next(out, R.id.shezhi_pass_row));
		shadowOf(out).receiveResult(new Intent(out, LoginActivity.class), Activity.RESULT_OK, new Intent());
		assertEquals(-2, shadowOf(out).getResultCode());
	}

	@Test
	public void versionPageShowsLatestNotesAndOffersTheUpdate() throws Exception {
		// The version string is pipe-separated. Its second field becomes the title as V2.0, and
		// the underscores in the fourth field become line breaks in the notes: "新增微信登录_修复已知问题"
		// shows as two lines.
		backend.store.version = "2.0|2|2027-01-01|新增微信登录_修复已知问题|";
		BanBenActivity banben = Robolectric.buildActivity(BanBenActivity.class).setup().get();
		assertEquals("您当前版本为：V 1.0", text(banben, R.id.banben_version));
		assertTrue(Host.waitFor(() -> text(banben, R.id.app_update_title).equals("挖划算  V2.0 更新信息")));
		assertEquals("新增微信登录\n修复已知问题", text(banben, R.id.app_update_info_content));
		// The update button opens a dialog with the same notes, shown once it is built.
		banben.findViewById(R.id.banben_update).performClick();
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("新增微信登录\n修复已知问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_content)).getText().toString());
	}

	@Test
	public void bindsAndUnbindsWeixinFundingAccount() throws Exception {
		BangDingActivity bangding = Robolectric.buildActivity(BangDingActivity.class).setup().get();
		// The status comes from the server, and the user starts with no WeChat account bound.
		assertTrue(Host.waitFor(() -> text(bangding, R.id.bangding_status).equals("未绑定微信")));
		bangding.findViewById(R.id.bangding_weixin).performClick();
		Intent answer = shadowOf(bangding).getNextStartedActivity();
		// Binding goes through WXEntryActivity, as login does; its toast confirms the bind on the
		// server.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(Host.waitFor(entry::isFinishing));
		assertEquals("绑定微信成功", ShadowToast.getTextOfLatestToast());
		// The status refreshes later on the main looper, so each poll moves the main clock on by
		// one second before reading it. A second toast from this page follows.
		assertTrue(Host.waitFor(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return text(bangding, R.id.bangding_status).equals("已绑定微信：微信小张");
		}));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Unbinding clears wx_openid on the backend user, which shows in the shared zhangsan
		// object.
		bangding.findViewById(R.id.bangding_unbind).performClick();
		assertTrue(Host.waitFor(() -> text(bangding, R.id.bangding_status).equals("未绑定微信")));
		assertEquals("", zhangsan.optString("wx_openid"));
		// logged out: only the login button, which asks for the login screen
		UserCache.clearUser(app);
		BangDingActivity out = Robolectric.buildActivity(BangDingActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// When logged out, the bind row is gone and the login button opens LoginActivity.
		assertEquals(View.GONE, out.findViewById(R.id.bangding_weixin).getVisibility());
		assertEquals(LoginActivity.class.getName(), next(out, R.id.bangding_login));
	}

	/**
	 * Clicks the first ClickableSpan in the view's text, as tapping the link would. It throws if
	 * the text is not Spanned or holds no span.
	 */
	private static void clickSpan(TextView view) {
		Spanned text = (Spanned) view.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
	}

	@Test
	public void helpPageContactsFaqAndTaobaoSettings() throws Exception {
		// A showLogin call with an empty callback first gives the SDK a Taobao session, so the
		// help page offers the logout link.
		AlibabaSDK.getService(LoginService.class).showLogin(null, new LoginCallback() {
			public void onSuccess(Session session) {
			}

			public void onFailure(int code, String message) {
			}
		});
		BangZhuActivity bangzhu = Robolectric.buildActivity(BangZhuActivity.class).setup().get();
		// The FAQ text comes from the server.
		assertTrue(Host.waitFor(() -> text(bangzhu, R.id.question1).equals("1. 如何登录挖划算？")));
		// Tapping a question toggles its answer: the first tap shows answer1 and hides
		// open_answer1, and the second tap hides answer1 again.
		bangzhu.findViewById(R.id.question1).performClick();
		assertEquals(View.VISIBLE, bangzhu.findViewById(R.id.answer1).getVisibility());
		assertEquals(View.GONE, bangzhu.findViewById(R.id.open_answer1).getVisibility());
		bangzhu.findViewById(R.id.question1).performClick();
		assertEquals(View.GONE, bangzhu.findViewById(R.id.answer1).getVisibility());
		bangzhu.findViewById(R.id.question2).performClick();
		assertEquals(View.VISIBLE, bangzhu.findViewById(R.id.answer2).getVisibility());
		// The QQ number is copied to the clipboard. bangding_login on this page opens a mqqwpa
		// chat URI with the same number.
		bangzhu.findViewById(R.id.contact_qq_num).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("100000001", clip.getPrimaryClip().getItemAt(0).getText().toString());
		bangzhu.findViewById(R.id.bangding_login).performClick();
		assertTrue(shadowOf(bangzhu).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat?chat_type=crm&uin=100000001"));
		// logged in to Taobao: the logout link; then the browser/app choice is kept in the config
		TextView way = (TextView) bangzhu.findViewById(R.id.way_to_solve);
		// The way_to_solve link logs out of the Taobao session and hides itself.
		clickSpan(way);
		assertEquals(View.GONE, way.getVisibility());
		assertTrue(!AlibabaSDK.getService(LoginService.class).getSession().isLogin());
		// answer10's link stores iswebopentaobao as 1. A new help page then shows open_answer10
		// instead, and its link sets the value back to empty.
		clickSpan((TextView) bangzhu.findViewById(R.id.answer10));
		assertEquals("1", ConfigsDBHelper.getInstance(app).getValue("iswebopentaobao"));
		BangZhuActivity again = Robolectric.buildActivity(BangZhuActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.open_answer10).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.answer10).getVisibility());
		clickSpan((TextView) again.findViewById(R.id.open_answer10));
		assertEquals("", ConfigsDBHelper.getInstance(app).getValue("iswebopentaobao"));
	}
}
