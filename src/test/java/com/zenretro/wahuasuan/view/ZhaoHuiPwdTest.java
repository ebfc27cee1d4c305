/*
 * Drives the password recovery screen against the in-process backend. A phone number is typed, a
 * code is asked for by SMS or voice, and then the code and a new password are submitted. The
 * helpers code and submit each click a button and wait for an exact toast. code also reads the
 * sent code back from the backend store, so no real message is needed. The tests cover the hint
 * dialogs, the 120-second countdown on the code button, the refusals of a wrong, stale or short
 * input, and the service and back buttons.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** Password recovery (ZhaoHuiPwd) by an SMS or voice code. */
@RunWith(RobolectricTestRunner.class)
public class ZhaoHuiPwdTest {
	private BackendServer backend;
	private ZhaoHuiPwdActivity a;

	@Before
	public void setUp() throws Exception {
		// The backend and Host.sign come first, and the activity is built after them; tests then
		// read and edit backend.store directly.
		backend = Host.backend();
		Host.sign();
		a = Robolectric.buildActivity(ZhaoHuiPwdActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return FanLiTest.text(a.getWindow().getDecorView(), id);
	}

	/** Asks for a code of the button's kind and returns the code the backend sent, once toasted. */
	private String code(int button, String toast) throws Exception {
		a.findViewById(button).performClick();
		// Only the text of the latest toast is compared, so an expected text equal to the previous
		// toast would match at once. Each step here therefore expects a different text from the
		// one before.
		assertTrue(Host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
		// The code is read from the sms records of the account with phone 13912345678, so callers
		// must type that phone first. SMS and voice codes share this one list, and its last entry
		// is the code just logged.
		JSONArray sent = backend.store.findUser("phone", "13912345678").getJSONObject("records").getJSONArray("sms");
		return sent.getJSONObject(sent.length() - 1).getString("code");
	}

	private void submit(String code, String pass, String toast) throws Exception {
		type(R.id.code_edit, code);
		type(R.id.pwd_edit, pass);
		a.findViewById(R.id.update_btn).performClick();
		assertTrue(Host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void anSmsCodeSetsTheNewPassword() throws Exception {
		assertEquals("找回密码", text(R.id.top_name));
		type(R.id.info_edit, "13912345678");
		String code = code(R.id.code_btn, "验证码已发送，请查收短信");
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals("您即将收到一条短信，内容为验证码，若收不到，请使用语音验证码。", FanLiTest.text(hint.getWindow().getDecorView(), R.id.dialog_text));
		// A back press, sent as a down event and then an up event, leaves the SMS hint open; only
		// the hint's own button closes it.
		hint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		hint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(hint.isShowing());
		hint.findViewById(R.id.dialog_btn).performClick();
		assertFalse(hint.isShowing());
		// Right after the hint closes, the button shows the full count of 120 and stays disabled.
		assertEquals("重新获取(120)", text(R.id.code_btn));
		assertFalse(a.findViewById(R.id.code_btn).isEnabled());
		submit(code, "654321", "密码已重置，请使用新密码登录");
		assertTrue(a.isFinishing());
		// The new password is read back from uid 1, the account this test's phone belongs to in
		// the store.
		assertEquals("654321", backend.store.findUser("uid", "1").getString("pass"));
	}

	@Test
	public void theServiceOpensAQqChatAndBackCloses() {
		a.findViewById(R.id.service_btn).performClick();
		Intent qq = shadowOf(a).getNextStartedActivity();
		// The service button must start an activity whose data is a QQ chat URI carrying the uin
		// shown.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1", qq.getDataString());
		a.findViewById(R.id.back_btn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void onlyTheLatestRightCodeWithALongEnoughPasswordIsTaken() throws Exception {
		type(R.id.info_edit, "13912345678");
		String sms = code(R.id.code_btn, "验证码已发送，请查收短信");
		String voice = code(R.id.voice_code_btn, "语音验证码已发送，请注意接听来电");
		assertEquals("您即将收到一条免费语音来电，内容为语音验证码，若收不到，请使用短信验证码。",
				FanLiTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_text));
		// Both codes land in the same list and only the latest is accepted, so the SMS code is
		// refused. The guard skips this step in case the two codes happen to be equal.
		if (!sms.equals(voice)) {
			submit(sms, "654321", "验证码错误");
		}
		// A five-character password is refused even though the code is right.
		submit(voice, "12345", "新密码不能少于6位");
		// Index 1 is the voice code, given that the phone's sms list is empty when the test
		// starts. Moving its time 601 seconds back makes the same code come back as expired.
		JSONObject last = backend.store.findUser("uid", "1").getJSONObject("records").getJSONArray("sms").getJSONObject(1);
		last.put("time", last.getLong("time") - 601);
		submit(voice, "654321", "验证码已过期，请重新获取");
		// None of the refused submits changes anything: the activity stays open and the stored
		// password keeps its earlier value, 123456.
		assertFalse(a.isFinishing());
		assertEquals("123456", backend.store.findUser("uid", "1").getString("pass"));
	}

	@Test
	public void anUnknownPhoneIsRefusedAndTheCountdownEndsAfter120Seconds() throws Exception {
		type(R.id.info_edit, "1391234567");
		a.findViewById(R.id.code_btn).performClick();
		// Ten digits fail the check on the field itself: an error is set on the EditText and no
		// hint dialog opens.
		assertEquals("您的手机号码填写有误, 请重新填写.", ((EditText) a.findViewById(R.id.info_edit)).getError().toString());
		assertNull(ShadowDialog.getLatestDialog());
		type(R.id.info_edit, "13900000000");
		a.findViewById(R.id.code_btn).performClick();
		// A well-formed phone that has no account gets this toast. The code button keeps its first
		// text and stays enabled.
		assertTrue(Host.waitFor(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("获取验证码", text(R.id.code_btn));
		assertTrue(a.findViewById(R.id.code_btn).isEnabled());
		type(R.id.info_edit, "13912345678");
		code(R.id.code_btn, "验证码已发送，请查收短信");
		// Idling the main looper for 60 seconds leaves the countdown running. 61 more seconds, 121
		// in all, pass the 120-second count, and the button is reset and enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(text(R.id.code_btn).startsWith("重新获取("));
		assertFalse(a.findViewById(R.id.code_btn).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(R.id.code_btn));
		assertTrue(a.findViewById(R.id.code_btn).isEnabled());
	}
}
