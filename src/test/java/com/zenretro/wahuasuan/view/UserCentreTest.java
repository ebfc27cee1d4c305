/*
 * User-centre tests run against a local backend with the list caches and cached user cleared
 * before each test. logIn() caches a server user record plus the login fields the app adds, and
 * started() names the next activity the screen started. The tests cover login-gated entries that
 * continue after login, a quick-login user completing the profile, grade upgrades and their
 * conditions dialog, and the favourites list. Activity results are fed back through the shadows,
 * and the main looper is idled so the screens' follow-up work runs before assertions.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** The user centre, completing a quick-login profile, grades and favourites. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	/**
	 * Application used for the user cache and for switching activity checks on.
	 */
	private Application app;
	/**
	 * Server answering the app's requests; tests also call answer() directly to read its state.
	 */
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = Host.backend();
		Host.sign();
		app = RuntimeEnvironment.getApplication();
		// Clearing both list caches and the cached user makes every test start logged out with
		// nothing preloaded.
		ListCache.clearOpenFirst();
		ListCache.clearListCache();
		UserCache.clearUser(app);
	}

	/** Stores the server's record of a user with the login fields the app adds. */
	private void logIn(JSONObject record, String pass, String type, String key) throws Exception {
		// The public form of the server record becomes the cached user map, and loginpass,
		// logintype and loginkey are added to it.
		HashMap<String, Object> user = ConvertUtils.jsonObjectToMap(Store.publicUser(record));
		user.put("loginpass", pass);
		user.put("logintype", type);
		user.put("loginkey", key);
		UserCache.setUser(app, user);
	}

	private void logIn() throws Exception {
		// User 1 with password "123456" and an empty login type and key, as for a normal account
		// login.
		logIn(backend.store.findUser("uid", "1"), "123456", "", "");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// The short class name is relative to the app package, so the tests compare names such as
		// ".view.FavActivity"; it returns null when nothing was started.
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void entriesAskForLoginThenGoOn() throws Exception {
		UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rlayout_unlogin).getVisibility());
		// Logged out, the favourites entry asks for login for a result; once logged in and sent
		// RESULT_OK, the centre goes on to FavActivity.
		centre.findViewById(R.id.rlayout_fav).performClick();
		Intent login = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		logIn();
		shadowOf(centre).receiveResult(login, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(".view.FavActivity", started(centre));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rlayout_login).getVisibility());
		assertEquals("欢迎您，zhangsan(ID:1)", text(centre, R.id.tv_username));
		// A user with a full profile is not offered the complete-profile prompt.
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.ws_message).getVisibility());
		centre.findViewById(R.id.iv_sign).performClick();
		// Signing in is answered by the server, so the toast is polled.
		assertTrue(Host.waitFor(() -> "签到成功,获得1个集分宝".equals(ShadowToast.getTextOfLatestToast())));
		centre.findViewById(R.id.rlayout_order).performClick();
		assertEquals(".view.OrderTbActivity", started(centre));
		centre.findViewById(R.id.grade_up).performClick();
		assertEquals(".view.GradeActivity", started(centre));
		centre.findViewById(R.id.top_setting).performClick();
		assertEquals(".view.SettingActivity", started(centre));
		// The first QQ tap resolves without checks; after checkActivities(true) the same tap fails
		// to resolve and shows the install prompt.
		centre.findViewById(R.id.qq_btn).performClick();
		assertTrue(shadowOf(centre).getNextStartedActivity().getDataString().contains("uin=123456789"));
		shadowOf(app).checkActivities(true);
		centre.findViewById(R.id.qq_btn).performClick();
		assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
		// Switching to the second tab opens FanLiActivity and finishes the centre.
		centre.findViewById(R.id.tab_2).performClick();
		assertEquals(".view.FanLiActivity", started(centre));
		assertTrue(centre.isFinishing());
	}

	/** Logged out, the grade entry asks for login too (GradeActivity needs the user's level). */
	@Test
	public void gradeEntryAsksForLoginWhenLoggedOut() {
		UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
		centre.findViewById(R.id.grade_up).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(centre).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void quickLoginUserCompletesTheProfile() throws Exception {
		// A quick-login request to the server creates the QQ user, and the uid in its answer picks
		// the record to cache with an empty password, type "tencent" and key "QQ0001".
		Map<String, String> kj = new HashMap<String, String>(Map.of("act", "kjlogin", "wbtype", "tencent", "username", "QQ用户", "key", "QQ0001|tok"));
		logIn(backend.store.findUser("uid", new JSONObject(backend.answer(kj)).getString("uid")), "", "tencent", "QQ0001");
		UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The quick-login user got uid 2.
		assertEquals("欢迎您，QQ用户(ID:2)", text(centre, R.id.tv_username));
		centre.findViewById(R.id.rlayout_fav).performClick();
		assertEquals(".view.FavActivity", started(centre));
		// The complete-profile prompt opens FinishUserActivity.
		centre.findViewById(R.id.ws_message).performClick();
		Intent finishIntent = shadowOf(centre).getNextStartedActivity();
		assertEquals(FinishUserActivity.class.getName(), finishIntent.getComponent().getClassName());
		FinishUserActivity finish = Robolectric.buildActivity(FinishUserActivity.class, finishIntent).setup().get();
		// The two passwords differ at first ("abcdef" and "abcdeg"), so the form stops locally
		// with a mismatch toast.
		String[] fields = { "qq@mail.example", "zhangsan", "abcdef", "abcdeg" };
		int[] ids = { R.id.reg_email, R.id.reg_username, R.id.reg_password, R.id.reg_password2 };
		for (int i = 0; i < 4; i++) {
			((EditText) finish.findViewById(ids[i])).setText(fields[i]);
		}
		finish.findViewById(R.id.btn_confirm_reg).performClick();
		assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
		((EditText) finish.findViewById(R.id.reg_password2)).setText("abcdef");
		finish.findViewById(R.id.btn_confirm_reg).performClick();
		// With the passwords matching, the server refuses "zhangsan" because user 1 already has
		// it.
		assertTrue(Host.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) finish.findViewById(R.id.reg_username)).setText("qquser");
		finish.findViewById(R.id.btn_confirm_reg).performClick();
		// A free name lets the server accept the profile, and the form finishes itself.
		assertTrue(Host.waitFor(finish::isFinishing));
		assertEquals("完善信息成功", ShadowToast.getTextOfLatestToast());
		assertEquals("qq@mail.example", UserCache.getUser(app).get("email"));
		// The cached user keeps its quick-login type after the profile is completed.
		assertEquals("tencent", UserCache.getUser(app).get("logintype"));
		// back in the centre: the new name shows, and the favourites tapped earlier do not open again
		shadowOf(centre).receiveResult(finishIntent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started(centre));
		assertEquals("欢迎您，qquser(ID:2)", text(centre, R.id.tv_username));
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.ws_message).getVisibility());
		// The server now accepts a normal login with the new name and password, answering with uid
		// 2.
		assertTrue(backend.answer(Map.of("act", "login", "username", "qquser", "pass", "abcdef")).contains("\"uid\":\"2\""));
	}

	@Test
	public void gradeUpgradesOrShowsTheConditions() throws Exception {
		logIn();
		UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
		// GradeActivity is built beside a live centre so the centre's finishing can be checked at
		// the end.
		GradeActivity grade = Robolectric.buildActivity(GradeActivity.class).setup().get();
		grade.findViewById(R.id.tab_btn_grade_up).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) grade.findViewById(R.id.grade_up_list);
		// The upgrade list shows 7 levels; the first is already reached.
		assertEquals(7, list.getChildCount());
		assertEquals("已升级", ((TextView) list.getChildAt(0).findViewById(R.id.grade_text)).getText().toString());
		assertEquals("额外多返10%", ((TextView) list.getChildAt(2).findViewById(R.id.grade_fl)).getText().toString());
		// W2: 600 yuan of rebates so far meet "more than 500"
		list.getChildAt(2).findViewById(R.id.grade_text).performClick();
		// The upgrade is answered by the server, so the cached fanli_level is polled until it
		// becomes "2".
		assertTrue(Host.waitFor(() -> "2".equals(UserCache.getUser(app).get("fanli_level"))));
		assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.waitFor(() -> "当前等级".equals(((TextView) list.getChildAt(2).findViewById(R.id.grade_text)).getText().toString())));
		// W3 needs more than 20 valid invites or 1000 yuan
		list.getChildAt(3).findViewById(R.id.grade_text).performClick();
		// The condition dialog opens only after the server turns down the W3 upgrade, hence the
		// wait.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Window dialog = ShadowDialog.getLatestDialog().getWindow();
		assertEquals("W3升级条件：", ((TextView) dialog.findViewById(R.id.grade_dj)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.grade_msg)).getText().toString().startsWith("有效邀请好友数大于20"));
		// The dialog's share button finishes the centre, opens ShareActivity and sets RESULT_OK on
		// the grade screen.
		dialog.findViewById(R.id.rec_share).performClick();
		assertTrue(centre.isFinishing());
		assertEquals(".view.ShareActivity", started(grade));
		assertEquals(Activity.RESULT_OK, shadowOf(grade).getResultCode());
	}

	@Test
	public void favouritesOpenTheItemAndAreRemoved() throws Exception {
		logIn();
		FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
		// User 1 has 2 favourites on the server, loaded asynchronously.
		assertTrue(Host.waitFor(() -> fav.list.size() == 2));
		View first = fav.gridview.getAdapter().getView(0, null, fav.gridview);
		assertEquals("不锈钢保温杯", ((TextView) first.findViewById(R.id.ItemText)).getText().toString());
		// the time the item was made a favourite
		assertEquals("收藏时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1717200000000L)),
				((TextView) first.findViewById(R.id.fav_time)).getText().toString());
		// a free-shipping row drawn on a recycled row without it still shows 包邮
		View second = fav.gridview.getAdapter().getView(1, null, fav.gridview);
		// Row 1 has no free-shipping mark, and row 0 drawn into that recycled view must turn it
		// back on, so the adapter has to set visibility both ways.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.so).getVisibility());
		assertEquals(View.VISIBLE, fav.gridview.getAdapter().getView(0, second, fav.gridview).findViewById(R.id.so).getVisibility());
		// Buy Now opens the item detail with the favourite's id 1007.
		first.findViewById(R.id.Buy_Now).performClick();
		assertEquals("1007", shadowOf(fav).getNextStartedActivity().getStringExtra("id"));
		// Removing a favourite leaves only 1002 in the list, and the server's search for 1007
		// answers "0".
		first.findViewById(R.id.channl_fav).performClick();
		assertTrue(Host.waitFor(() -> fav.list.size() == 1));
		assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("1002", fav.list.get(0).get("pid"));
		assertEquals("0", backend.answer(Map.of("act", "fav", "op", "search", "pid", "1007", "uid", "1", "loginpass", "123456")));
	}
}
