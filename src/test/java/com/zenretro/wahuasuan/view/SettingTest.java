/*
 * Tests the settings screen, the pages it opens and payment account binding against the local
 * backend. setUp caches uid 1 as logged in, the same way the order tests do. next() takes each
 * intent a screen started, so it can be checked or used to build the next screen. bind() builds a
 * fresh binding screen per call, fills account, confirmation and name, and taps confirm.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;
import backend.Store;

/** The settings, contact and Alipay binding screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private Application app;
	/**
	 * Kept so tests can read the server record directly and stop the server.
	 */
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = Host.backend();
		Host.sign();
		app = RuntimeEnvironment.getApplication();
		UserCache.clearUser(app);
		HashMap<String, Object> user = ConvertUtils.jsonObjectToMap(Store.publicUser(backend.store.findUser("uid", "1")));
		user.put("loginpass", "123456");
		user.put("logintype", "");
		user.put("loginkey", "");
		UserCache.setUser(app, user);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each started activity is seen by
	 * exactly one call.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void settingsOpenPagesCheckForUpdatesAndLogOut() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("检查更新1.0", ((TextView) setting.findViewById(R.id.checkUpdate)).getText().toString());
		setting.findViewById(R.id.setting_about).performClick();
		SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class, next(setting)).setup().get();
		about.findViewById(R.id.top_back).performClick();
		assertTrue(about.isFinishing());
		setting.findViewById(R.id.setting_link).performClick();
		SettingLinkActivity link = Robolectric.buildActivity(SettingLinkActivity.class, next(setting)).setup().get();
		link.findViewById(R.id.qq_btn).performClick();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1", next(link).getDataString());
		// With checkActivities(true), Robolectric throws ActivityNotFoundException when no
		// activity resolves an intent, so the second tap reaches the not-installed path and its
		// toast; the first tap passed because checking was off.
		shadowOf(app).checkActivities(true);
		link.findViewById(R.id.qq_btn).performClick();
		assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
		setting.findViewById(R.id.setting_play).performClick();
		assertEquals(SettingPlayActivity.class.getName(), next(setting).getComponent().getClassName());
		setting.findViewById(R.id.setting_update).performClick();
		// The update check asks the backend, so its toast is waited for.
		assertTrue(Host.waitFor(() -> "当前版本已经是最新版本!".equals(ShadowToast.getTextOfLatestToast())));
		setting.findViewById(R.id.setting_clearcache).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		// Logging out finishes settings with RESULT_OK and empties the user cache; a new settings
		// screen then refuses a second logout and stays open.
		setting.findViewById(R.id.setting_userout).performClick();
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(setting.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertEquals(0, UserCache.getUser(app).size());
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		again.findViewById(R.id.setting_userout).performClick();
		assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	private SettingPlayActivity bind(String account, String confirm, String name) {
		SettingPlayActivity play = Robolectric.buildActivity(SettingPlayActivity.class).setup().get();
		((EditText) play.findViewById(R.id.play_account)).setText(account);
		((EditText) play.findViewById(R.id.play_confirm_account)).setText(confirm);
		((EditText) play.findViewById(R.id.play_name)).setText(name);
		play.findViewById(R.id.btn_confirm_bind).performClick();
		return play;
	}

	@Test
	public void bindsAlipayThenOnlyTheNameChanges() throws Exception {
		// An account that differs from its confirmation is rejected at once with a toast.
		bind("13800138000", "13800138001", "张三");
		assertEquals("两次输入的支付宝账号不一致", ShadowToast.getTextOfLatestToast());
		SettingPlayActivity play = bind("13800138000", "13800138000", "张三");
		assertTrue(Host.waitFor(play::isFinishing));
		assertEquals("绑定支付宝成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
		// the caller gets the result with the bound account already stored
		assertEquals("13800138000", UserCache.getUser(app).get("alipay"));
		// Once an account is bound, the screen shows it read-only, hides the confirmation and
		// relabels the button, and the next submit changes only the name on the server record.
		SettingPlayActivity change = Robolectric.buildActivity(SettingPlayActivity.class).setup().get();
		EditText account = (EditText) change.findViewById(R.id.play_account);
		assertEquals("13800138000", account.getText().toString());
		assertFalse(account.isFocusable());
		assertEquals(View.GONE, change.findViewById(R.id.play_confirm_account).getVisibility());
		assertEquals("修改绑定", ((Button) change.findViewById(R.id.btn_confirm_bind)).getText().toString());
		((EditText) change.findViewById(R.id.play_name)).setText("张小三");
		change.findViewById(R.id.btn_confirm_bind).performClick();
		assertTrue(Host.waitFor(change::isFinishing));
		assertEquals("修改支付宝姓名成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = backend.store.findUser("uid", "1");
		assertEquals("13800138000", user.getString("alipay"));
		assertEquals("张小三", user.getString("alipay_name"));
	}

	/** A request that gets no answer shows the timeout message. */
	@Test
	public void bindingWithoutAnAnswerSaysSo() throws Exception {
		// The backend is stopped before binding, so the request gets no answer and the screen
		// stays open after the toast.
		backend.stop();
		SettingPlayActivity play = bind("13800138000", "13800138000", "张三");
		assertTrue(Host.waitFor(() -> "网络超时,绑定支付宝失败!".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(play.isFinishing());
	}
}
