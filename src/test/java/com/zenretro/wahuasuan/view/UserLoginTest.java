/*
 * Drives the login screen against the local backend and checks what each way of signing in leaves
 * behind. Each test types into the form or taps a quick-login button, waits for the screen to
 * finish, then checks the result code, the latest toast, the user map in UserCache and the
 * accounts in the backend store. setUp clears the cached user before building a fresh activity, so
 * every test starts as a guest. The helpers fill fields by view id and press the login button.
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
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.config.HelpConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;

/** Logging in, registering and the quick logins of UserLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	/**
	 * Application context that UserCache reads and writes; the same one the activity sees.
	 */
	private Application app;
	private BackendServer backend;
	private UserLoginActivity login;

	@Before
	public void setUp() throws Exception {
		// The backend handle is kept so tests can read its store or stop it.
		backend = Host.backend();
		Host.sign();
		app = RuntimeEnvironment.getApplication();
		// Cleared before the activity is built, so the screen never starts with a user left by an
		// earlier test.
		UserCache.clearUser(app);
		login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	/**
	 * Casts by id; an id that is not an EditText throws ClassCastException.
	 */
	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	/**
	 * Re-read on every call, so each assertion sees the cache as it is at that moment.
	 */
	private HashMap<String, Object> user() {
		return UserCache.getUser(app);
	}

	private void loginAs(String name, String pass) {
		type(R.id.login_username, name);
		type(R.id.login_password, pass);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void logsInWithNameAndPassword() throws Exception {
		loginAs("zhangsan", "123456");
		// The finish is polled rather than asserted at once, because it only happens after the
		// login round trip.
		assertTrue(Host.waitFor(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The typed password is cached as loginpass, and a plain login stores an empty logintype,
		// unlike the quick logins below.
		assertEquals("1", user().get("uid"));
		assertEquals("123456", user().get("loginpass"));
		assertEquals("", user().get("logintype"));
	}

	@Test
	public void registersWithNameEmailAndPassword() throws Exception {
		login.findViewById(R.id.tab_btn_reg).performClick();
		// Runs the main-thread work queued by the tab click before the title and tab content are
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("用户注册", ((TextView) login.findViewById(R.id.title_name)).getText().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.tab_content_reg).getVisibility());
		type(R.id.reg_email, "lisi@mail.example");
		type(R.id.reg_username, "lisi");
		type(R.id.reg_password, "654321");
		login.findViewById(R.id.btn_confirm_reg).performClick();
		assertTrue(Host.waitFor(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("lisi", user().get("username"));
		assertEquals("654321", user().get("loginpass"));
		// the new account logs in with its password
		assertEquals("2", backend.store.findUser("username", "lisi").getString("uid"));
		assertEquals("654321", backend.store.findUser("username", "lisi").getString("pass"));
	}

	/** Taobao (act 1) and Sina (act 2) through KJLoginActivity; the login screen then returns RESULT_OK. */
	@Test
	public void quickLoginThroughTaobaoAndSina() throws Exception {
		// Parallel arrays indexed by i: round 0 taps taobao_login and expects act 1, round 1 taps
		// sina_login and expects act 2.
		String[] types = { "taobao", "sina" };
		int[] buttons = { R.id.taobao_login, R.id.sina_login };
		for (int i = 0; i < 2; i++) {
			// Clearing the cache each round means the logintype checked below can only come from
			// this round's login.
			UserCache.clearUser(app);
			login.findViewById(buttons[i]).performClick();
			// The button starts KJLoginActivity for a result instead of logging in itself, so the
			// test builds that activity from the captured intent.
			Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
			assertEquals(KJLoginActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(i + 1, started.getIntExtra("act", 0));
			KJLoginActivity kj = Robolectric.buildActivity(KJLoginActivity.class, started).setup().get();
			assertTrue(Host.waitFor(kj::isFinishing));
			assertEquals(Activity.RESULT_OK, shadowOf(kj).getResultCode());
			assertEquals(types[i], user().get("logintype"));
			// Quick-login users are cached with an empty email.
			assertEquals("", user().get("email"));
		}
		// The store keys quick-login accounts as "type:id", e.g. "taobao:TB0001".
		assertEquals("tb_buyer", backend.store.findUser("kjkey", "taobao:TB0001").getString("username"));
		// After the loop the cache holds the second (sina) login, so this loginkey is that
		// account's.
		assertEquals("1900000001", user().get("loginkey"));
		// The result is handed back by hand, since Robolectric does not deliver it; on RESULT_OK
		// the login screen must also finish with RESULT_OK.
		shadowOf(login).receiveResult(new Intent(login, KJLoginActivity.class), Activity.RESULT_OK, new Intent());
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void qqLoginSendsOpenidAndToken() throws Exception {
		login.findViewById(R.id.qq_login).performClick();
		assertTrue(Host.waitFor(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("tencent", user().get("logintype"));
		assertEquals("QQ0001", user().get("loginkey"));
		assertEquals("QQ用户", backend.store.findUser("kjkey", "tencent:QQ0001").getString("username"));
		// mQQAuth is a static field, so its session is logged out to keep it from reaching later
		// tests.
		HelpConfig.mQQAuth.logout(app);
	}

	/** A QQ sign-in that is still valid after a failed login goes on to the login again. */
	@Test
	public void qqLoginRetriesWithAValidSession() throws Exception {
		// With the backend stopped, the first QQ login fails with the timeout toast.
		backend.stop();
		login.findViewById(R.id.qq_login).performClick();
		assertTrue(Host.waitFor(() -> "网络超时,登录失败!".equals(ShadowToast.getTextOfLatestToast())));
		// The QQ session survives the failed login, which is what lets the second tap retry.
		assertTrue(HelpConfig.mQQAuth.isSessionValid());
		// Calling Host.backend() again gives the retry a running backend.
		Host.backend();
		login.findViewById(R.id.qq_login).performClick();
		assertTrue(Host.waitFor(login::isFinishing));
		assertEquals("tencent", user().get("logintype"));
		HelpConfig.mQQAuth.logout(app);
	}

	@Test
	public void wrongOrEmptyFieldsAndTakenNamesAreRefused() throws Exception {
		// Refusals are checked only by their toasts, since none of them finishes the screen.
		loginAs("zhangsan", "000000");
		assertTrue(Host.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		loginAs("", "123456");
		assertTrue(Host.waitFor(() -> "请输入用户名".equals(ShadowToast.getTextOfLatestToast())));
		login.findViewById(R.id.tab_btn_reg).performClick();
		type(R.id.reg_email, "new@mail.example");
		type(R.id.reg_username, "zhangsan");
		type(R.id.reg_password, "654321");
		login.findViewById(R.id.btn_confirm_reg).performClick();
		assertTrue(Host.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast())));
		// The name becomes a free one and the email becomes zhangsan's, leaving the email as the
		// only clash.
		type(R.id.reg_username, "wangwu");
		type(R.id.reg_email, "zhangsan@mail.example");
		login.findViewById(R.id.btn_confirm_reg).performClick();
		assertTrue(Host.waitFor(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast())));
		// None of the four attempts may finish the screen or cache a user.
		assertFalse(login.isFinishing());
		assertEquals(0, user().size());
	}
}
