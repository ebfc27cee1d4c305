/*
 * Exercises the profile editing screens against the local backend: levels, payment account
 * binding, nickname, password, phone binding and change, and feedback. setUp keeps the server
 * record of uid 1. logIn writes chosen fields into that record and caches its public view as the
 * logged-in user, and the tests read server-side results back from the same record. Each screen is
 * started with start(), filled and submitted with fill(), and judged by finishesOk(), toasts(),
 * the record or the user cache; sms() supplies the codes the server sends.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import backend.Store;

/** Levels, Alipay, nickname, password, phone binding and feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class Profile2Test {
	private Application app;
	private JSONObject zhangsan;

	@Before
	public void setUp() throws Exception {
		zhangsan = Host.backend().store.findUser("uid", "1");
		Host.sign();
		app = RuntimeEnvironment.getApplication();
	}

	/** Logs zhangsan in, with the given fields set on the server first. */
	private void logIn(String... fields) throws Exception {
		// fields are name/value pairs, so logIn("phone", "", "is_phone", "0") sets phone to an
		// empty string and is_phone to 0; an odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int i = 0; i < fields.length; i += 2) {
			zhangsan.put(fields[i], fields[i + 1]);
		}
		HashMap<String, Object> user = ConvertUtils.jsonObjectToMap(Store.publicUser(zhangsan));
		user.putAll(java.util.Map.of("loginpass", "123456", "logintype", "", "loginkey", ""));
		UserCache.setUser(app, user);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Types each (id, text) pair, then taps `tap`. */
	private static void fill(Activity a, int tap, Object... idText) {
		// idText alternates view ids and strings, and each id must be a TextView or the cast
		// fails; with no pairs, fill() only taps, as in the send-code steps.
		for (int i = 0; i < idText.length; i += 2) {
			((TextView) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		}
		a.findViewById(tap).performClick();
		// Idling the main looper runs what the click posted, so synchronous validation toasts are
		// in place when fill() returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void finishesOk(Activity a) throws Exception {
		assertTrue(Host.waitFor(a::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	private static void toasts(String msg) throws Exception {
		// The expected text doubles as the failure message, so a timeout names the toast that
		// never appeared.
		assertTrue(msg, Host.waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The latest code the server sent to `phone`. */
	private String sms(String phone) throws Exception {
		JSONArray sent = Store.records(zhangsan, "sms");
		// Waits until the newest record is for this phone, so a code sent earlier to another
		// number is not returned; the code is read from that same last entry.
		assertTrue(Host.waitFor(() -> sent.length() > 0 && phone.equals(sent.optJSONObject(sent.length() - 1).optString("phone"))));
		return sent.getJSONObject(sent.length() - 1).getString("code");
	}

	@Test
	public void dengJiListsTheLevelsFromTheUsersLevel() throws Exception {
		// With fanli_level 4 the adapter has 4 rows, and row 1 is W4 with its extra-rebate perk.
		logIn("fanli_level", "4");
		ListView list = start(DengJiActivity.class, null).findViewById(R.id.list);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("W4", ((TextView) row.findViewById(R.id.level)).getText().toString());
		assertEquals("会员特权:额外多返20%", ((TextView) row.findViewById(R.id.jiangli)).getText().toString());
	}

	@Test
	public void editAlipayBindsTheAccountThenChangesOnlyTheName() throws Exception {
		logIn();
		EditAlipayActivity a = start(EditAlipayActivity.class, null);
		assertEquals("绑定支付宝账号", text(a, R.id.title));
		fill(a, R.id.submit, R.id.realname, "张三", R.id.accountno, "zs@alipay.example", R.id.accountno2, "zs@alipay.example");
		finishesOk(a);
		assertEquals("zs@alipay.example", zhangsan.getString("alipay"));
		assertEquals("zs@alipay.example", UserCache.getUser(app).get("alipay"));

		// A second start sees the bound account: the title changes, the account input is hidden
		// and the account appears as plain text, so the second submit sends only a new name.
		a = start(EditAlipayActivity.class, null);
		assertEquals("修改支付宝账号", text(a, R.id.title));
		assertEquals(View.GONE, a.findViewById(R.id.accountno).getVisibility());
		assertEquals("zs@alipay.example", text(a, R.id.accountno_str));
		fill(a, R.id.submit, R.id.realname, "张小三");
		finishesOk(a);
		assertEquals("张小三", zhangsan.getString("alipay_name"));
	}

	@Test
	public void editNickNameChangesTheNickname() throws Exception {
		logIn();
		EditNickNameActivity a = start(EditNickNameActivity.class, null);
		assertEquals("张三", text(a, R.id.nickname));
		fill(a, R.id.submit, R.id.nickname, "小张");
		finishesOk(a);
		assertEquals("小张", zhangsan.getString("nickname"));
		assertEquals("小张", UserCache.getUser(app).get("nickname"));
	}

	@Test
	public void editPassChangesThePasswordAndTheStoredLoginpassFollows() throws Exception {
		logIn();
		EditPassActivity a = start(EditPassActivity.class, null);
		fill(a, R.id.submit, R.id.oldpass, "123456", R.id.newpass, "654321", R.id.newpass2, "654321");
		finishesOk(a);
		assertEquals("654321", zhangsan.getString("pass"));
		assertEquals("654321", UserCache.getUser(app).get("loginpass"));
		// A user request made after the change with the cached credentials returns a body without
		// a "code" key.
		assertFalse(GetData.getOrDoHttp(app, "user")[0].contains("\"code\""));
	}

	@Test
	public void wanShanSendsACodeAndBindsThePhone() throws Exception {
		logIn("phone", "", "is_phone", "0");
		WanShanActivity a = start(WanShanActivity.class, null);
		// The phone number is typed into edit_code and the code later into edit_captcha; the tap
		// starts a 120 s countdown that disables the button.
		fill(a, R.id.verify, R.id.edit_code, "13900000002");
		assertEquals("重新获取(120)", text(a, R.id.verify));
		assertFalse(a.findViewById(R.id.verify).isEnabled());
		fill(a, R.id.btn_confirm, R.id.edit_captcha, sms("13900000002"));
		finishesOk(a);
		assertEquals("13900000002", zhangsan.getString("phone"));
		assertEquals("1", UserCache.getUser(app).get("is_phone"));
	}

	@Test
	public void yanZhengChangesThePhoneInTwoSteps() throws Exception {
		logIn("phone", "13800000001", "is_phone", "1");
		YanZhengActivity one = start(YanZhengActivity.class, null);
		assertEquals("验证旧手机号", text(one, R.id.com_title_text));
		assertEquals("13800000001", text(one, R.id.yz_old_phone));
		fill(one, R.id.yz_send_old_code);
		assertEquals("重新获取(120)", text(one, R.id.yz_send_old_code));
		fill(one, R.id.yanzheng_next, R.id.yanzheng_code, sms("13800000001"));
		// Step one ends by starting the next step for a result; that intent builds the second
		// screen, which then shows the new-phone title.
		assertTrue(Host.waitFor(() -> shadowOf(one).peekNextStartedActivityForResult() != null));
		Intent next = shadowOf(one).getNextStartedActivityForResult().intent;

		YanZhengActivity two = start(YanZhengActivity.class, next);
		assertEquals("设置新手机号", text(two, R.id.com_title_text));
		fill(two, R.id.yanzheng_code_button, R.id.yanzheng_phone, "13900000003");
		fill(two, R.id.yanzheng_submit, R.id.yanzheng_code, sms("13900000003"));
		finishesOk(two);
		assertEquals("13900000003", zhangsan.getString("phone"));
		assertEquals("13900000003", UserCache.getUser(app).get("phone"));
		// Delivering RESULT_OK from step two back to step one is what makes the first screen
		// finish with RESULT_OK too.
		shadowOf(one).receiveResult(next, Activity.RESULT_OK, new Intent());
		finishesOk(one);
	}

	@Test
	public void yiJianSendsFeedback() throws Exception {
		logIn();
		YiJianActivity a = start(YiJianActivity.class, null);
		fill(a, R.id.yangzheng_cancel, R.id.feedback_content, "希望多一些母婴商品", R.id.feedback_qq, "12345678");
		assertTrue(Host.waitFor(a::isFinishing));
		assertEquals("希望多一些母婴商品", Store.records(zhangsan, "feedback").getJSONObject(0).getString("feedback"));
	}

	/** A wrong code binds nothing; the countdown gives the button back after 120 s; a change needs step 1. */
	@Test
	public void phoneCodesAreCheckedAndCountedDown() throws Exception {
		logIn("phone", "", "is_phone", "0");
		YanZhengActivity a = start(YanZhengActivity.class, null);
		assertEquals("绑定手机号", text(a, R.id.com_title_text));
		fill(a, R.id.yanzheng_code_button, R.id.yanzheng_phone, "13900000004");
		// Picks a code that cannot match: if the sent code is 000000 the test types 111111,
		// otherwise 000000.
		String wrong = sms("13900000004").equals("000000") ? "111111" : "000000";
		fill(a, R.id.yanzheng_submit, R.id.yanzheng_code, wrong);
		toasts("验证码错误");
		assertFalse(a.isFinishing());
		// 121 s of looper time is one second past the 120 s countdown, so the button's text and
		// enabled state are restored when checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals("获取验证码", text(a, R.id.yanzheng_code_button));
		assertTrue(a.findViewById(R.id.yanzheng_code_button).isEnabled());

		logIn("phone", "13800000001", "is_phone", "1");
		// Starting straight at step 2 skips verifying the old number; the change is refused with a
		// toast and the record keeps 13800000001.
		YanZhengActivity two = start(YanZhengActivity.class, new Intent(app, YanZhengActivity.class).putExtra("step", "2"));
		fill(two, R.id.yanzheng_code_button, R.id.yanzheng_phone, "13900000005");
		fill(two, R.id.yanzheng_submit, R.id.yanzheng_code, sms("13900000005"));
		toasts("请先验证原手机号");
		assertEquals("13800000001", zhangsan.getString("phone"));
	}

	/** Empty fields and mismatched passwords stop at the screen's tips; a wrong old password changes nothing. */
	@Test
	public void formsStopAtTheirTips() throws Exception {
		logIn();
		YiJianActivity yj = start(YiJianActivity.class, null);
		fill(yj, R.id.yangzheng_cancel);
		assertEquals(app.getString(R.string.feedback_null), ShadowToast.getTextOfLatestToast());
		fill(yj, R.id.yangzheng_cancel, R.id.feedback_content, "建议");
		assertEquals(app.getString(R.string.feedback_qq_email_null), ShadowToast.getTextOfLatestToast());

		EditPassActivity pass = start(EditPassActivity.class, null);
		fill(pass, R.id.submit, R.id.oldpass, "123456", R.id.newpass, "654321", R.id.newpass2, "654320");
		assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
		// Only oldpass and newpass2 are retyped; newpass still holds 654321, so the new passwords
		// now match and the wrong old password is what gets rejected.
		fill(pass, R.id.submit, R.id.oldpass, "000000", R.id.newpass2, "654321");
		toasts("原密码错误");
		assertFalse(pass.isFinishing());
		assertEquals("123456", UserCache.getUser(app).get("loginpass"));
	}
}
