/*
 * Drives LoginActivity's three ways to log in against the backend. Before each test the user cache
 * is cleared and the WeChat auth code is preset. Mobile login asks the server for an SMS or voice
 * code, reads it back as the latest sms record of backend user uid 1, and submits it. WeChat login
 * passes through WXEntryActivity, which talks to the server and finishes. Taobao login uses the
 * SDK directly or the web page of LoginTaoBaoActivity. Success is judged by the toast, the
 * finished activity, and the logintype and loginkey stored in UserCache.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** LoginActivity (mobile code, WeChat, Taobao), LoginTaoBaoActivity and the WeChat callback. */
@RunWith(RobolectricTestRunner.class)
public class Account2LoginTest {
	private Application app;
	private BackendServer backend;
	private ActivityController<LoginActivity> controller;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		backend = Host.backend();
		Host.sign();
		app = RuntimeEnvironment.getApplication();
		UserCache.clearUser(app);
		// WXAPIFactory.code is the auth code the WeChat callback hands to the server; the backend
		// knows wx_code_1.
		WXAPIFactory.code = "wx_code_1";
		controller = Robolectric.buildActivity(LoginActivity.class).setup();
		login = controller.get();
	}

	/**
	 * Clicks the view, then waits until the latest toast carries the given text, because the
	 * click's server request ends off the test thread.
	 */
	private void tap(int id, String toast) throws Exception {
		login.findViewById(id).performClick();
		assertTrue(Host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Every code sent to uid 1 is appended to records.sms in the backend store, so the last entry
	 * is the one from the latest request.
	 */
	private String lastCode() throws Exception {
		JSONArray sms = backend.store.findUser("uid", "1").getJSONObject("records").getJSONArray("sms");
		return sms.getJSONObject(sms.length() - 1).getString("code");
	}

	@Test
	public void logsInByMobileAndSmsCode() throws Exception {
		((EditText) login.findViewById(R.id.person_mine_login_input_mobile)).setText("13912345678");
		// A sent code brings up an explaining dialog. It also disables the SMS button, which
		// counts down from 120 seconds.
		tap(R.id.login_sms_code, "验证码已发送，请查收短信");
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_TextView)).getText().toString().startsWith("您即将收到一条短信"));
		TextView button = (TextView) login.findViewById(R.id.login_sms_code);
		assertEquals("重新获取(120)", button.getText().toString());
		assertFalse(button.isEnabled());
		((EditText) login.findViewById(R.id.person_mine_login_input_mobile_code)).setText(lastCode());
		// The correct code finishes the activity with RESULT_OK and stores the user with logintype
		// mobile.
		tap(R.id.login_submit, "登录成功");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("mobile", UserCache.getUser(app).get("logintype"));
		// the session key the server gave is what later requests are accepted with
		assertTrue(GetData.getOrDoHttp(app, "user")[0].contains("\"uid\":\"1\""));
	}

	/** Empty or wrong fields, a code not asked for, a wrong code and a failed voice code request. */
	@Test
	public void mobileLoginRules() throws Exception {
		// With an empty mobile field, the code request is refused before any server call.
		tap(R.id.login_sms_code, "请输入正确的手机号码");
		((EditText) login.findViewById(R.id.person_mine_login_input_mobile)).setText("13912345678");
		tap(R.id.login_submit, "请先获取验证码");
		// A voice code counts as requested but leaves the SMS button text unchanged, so no
		// countdown is running. Submitting with an empty code field is then refused.
		tap(R.id.login_voice_code, "语音验证码已发送，请注意接听来电");
		assertEquals("获取验证码", ((TextView) login.findViewById(R.id.login_sms_code)).getText().toString());
		tap(R.id.login_submit, "请输入验证码");
		String code = lastCode();
		((EditText) login.findViewById(R.id.person_mine_login_input_mobile_code)).setText(code.equals("000000") ? "000001" : "000000");
		tap(R.id.login_submit, "验证码错误");
		assertFalse(login.isFinishing());
		login.findViewById(R.id.login_code_clear).performClick();
		assertEquals("", ((EditText) login.findViewById(R.id.person_mine_login_input_mobile_code)).getText().toString());
	}

	@Test
	public void logsInByWeixinThroughItsCallback() throws Exception {
		login.findViewById(R.id.login_weixin).performClick();
		// The WeChat tap starts WXEntryActivity. Building it from that intent runs the callback in
		// this test.
		Intent answer = shadowOf(login).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(Host.waitFor(entry::isFinishing));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("weixin", UserCache.getUser(app).get("logintype"));
		assertEquals("o_wx_0001", UserCache.getUser(app).get("loginkey"));
		// Once the callback has stored the user, a pause and resume of LoginActivity finishes it.
		controller.pause().resume();
		assertTrue(login.isFinishing());
		// an auth code the server does not know logs nobody in
		UserCache.clearUser(app);
		WXAPIFactory.code = "wx_code_unknown";
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.login_weixin).performClick();
		entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertTrue(Host.waitFor(entry::isFinishing));
		assertEquals("授权信息无效,请重新授权", ShadowToast.getTextOfLatestToast());
		assertEquals(0, UserCache.getUser(app).size());
	}

	@Test
	public void logsInByTaobaoSdkAndWebAsOneAccount() throws Exception {
		// The SDK way logs in on one tap. Its uid is kept to compare with the web way.
		tap(R.id.login_taobao, "登录成功");
		assertTrue(login.isFinishing());
		Object uid = UserCache.getUser(app).get("uid");
		UserCache.clearUser(app);
		LoginTaoBaoActivity web = Robolectric.buildActivity(LoginTaoBaoActivity.class).setup().get();
		WebView view = (WebView) web.findViewById(R.id.tb_login_webview);
		// LoginTaoBaoActivity loads Taobao's OAuth authorize page, asking for a token response.
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://oauth.taobao.com/authorize?response_type=token"));
		// The redirect carries the token and the Taobao user id in its fragment. Passing it to the
		// WebViewClient logs in the same uid as the SDK way, with loginkey set to that id.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"http://www.shop-app.example/#access_token=T1&taobao_user_nick=tb_buyer&taobao_user_id=TB0001");
		assertTrue(Host.waitFor(web::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		assertEquals(uid, UserCache.getUser(app).get("uid"));
		assertEquals("TB0001", UserCache.getUser(app).get("loginkey"));
	}
}
