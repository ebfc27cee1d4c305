/*
 * Tests the invitation list screen (WoDeYaoQingActivity), whose "op" extra picks between friends
 * and rewards, and the invitation landing page (YaoQingYouJiangActivity) with its rolling total,
 * share links and QR code. login() writes user 1 into UserCache with the invite counts the headers
 * are built from; extra key/value pairs override or add fields. invites() and landing() build a
 * screen and wait until its data has loaded, and next() takes launches off the queue in click
 * order. qr() reads the bitmap shown in the QR dialog back to text with ZXing, so the tests
 * compare the link the code encodes, not the image.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;

import backend.BackendServer;

/** The other version's invitations (我的邀请, 邀请有奖). */
@RunWith(RobolectricTestRunner.class)
public class Invite2Test {
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = Host.backend();
		Host.sign();
	}

	/** Logs user 1 in with the invite counts of the user map, plus the given fields. */
	static void login(String... more) {
		// Flat key/value pairs; each even index is a key and the next entry its value.
		String[] fields = { "uid", "1", "username", "zhangsan", "loginpass", "123456", "logintype", "", "loginkey", "", "yaoqing", "3",
				"vfphone_count", "2", "yx_yaoqing", "2", "yaoqing_jiangli", "5.00", "jichu_jiangli", "5.00", "fencheng_jiangli", "0.00" };
		HashMap<String, Object> user = new HashMap<String, Object>();
		// Defaults are stored first and more second, so login("uid", "2") replaces uid 1 with 2;
		// an odd count in more throws ArrayIndexOutOfBoundsException at f[i + 1].
		for (String[] f : new String[][] { fields, more }) {
			for (int i = 0; i < f.length; i += 2) {
				user.put(f[i], f[i + 1]);
			}
		}
		UserCache.setUser(RuntimeEnvironment.getApplication(), user);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * A null op starts the screen with no "op" extra. The wait needs both the expected row count
	 * and the loading view GONE, so checks run on a finished list and not a half-filled one.
	 */
	private static WoDeYaoQingActivity invites(String op, int rows) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WoDeYaoQingActivity.class);
		intent = op == null ? intent : intent.putExtra("op", op);
		WoDeYaoQingActivity a = Robolectric.buildActivity(WoDeYaoQingActivity.class, intent).setup().get();
		assertTrue(Host.waitFor(() -> a.items.size() == rows && a.inviteView.findViewById(R.id.page_loading).getVisibility() == View.GONE));
		return a;
	}

	/**
	 * The grid's adapter counts header views first, so item i sits at getHeaderCount() + i.
	 */
	private static View row(WoDeYaoQingActivity a, int i) {
		return a.gridView.getAdapter().getView(a.getHeaderCount() + i, null, a.gridView);
	}

	private static Intent next(Activity a, Class<?> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void myInvitesListFriendsAndTheRewardTabRestartsTheScreenWithItsOp() throws Exception {
		login();
		WoDeYaoQingActivity a = invites(null, 3);
		// Header built from yaoqing, vfphone_count and yx_yaoqing of the user map: 3, 2 and 2.
		assertEquals("共邀请3人,验证手机好友2人,有效好友2人", text(a.inviteView, R.id.invite_jg));
		View first = row(a, 0);
		assertEquals("lisi", text(first, R.id.invite_item_name));
		assertEquals(View.VISIBLE, first.findViewById(R.id.vip_info_status_iv).getVisibility());
		assertEquals("好友返利满5元，奖励您5.00元", text(first, R.id.user_detail));
		// The expected time is formatted here from the same epoch millis in the default time zone,
		// so the check holds in any zone.
		assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(1717027200000L)), text(first, R.id.encourage_item_time));
		View last = row(a, 2);
		assertEquals(View.GONE, last.findViewById(R.id.vip_info_status_iv).getVisibility());
		// The reward tab restarts the screen with op "xianjin" and finishes this one.
		a.inviteView.findViewById(R.id.t_jl).performClick();
		assertEquals("xianjin", next(a, WoDeYaoQingActivity.class).getStringExtra("op"));
		assertTrue(a.isFinishing());

		WoDeYaoQingActivity r = invites("xianjin", 5);
		// In reward mode the header comes from yaoqing_jiangli, jichu_jiangli and
		// fencheng_jiangli: 5.00, 5.00 and 0.00.
		assertEquals("邀请奖励5.00元,普通奖励5.00元,分成奖励0.00元", text(r.inviteView, R.id.invite_jg));
		View reward = row(r, 1);
		assertEquals("我", text(reward, R.id.invite_item_name));
		assertEquals("+5.00元", text(reward, R.id.encourage_item_jf));
		assertEquals("邀请好友奖励", text(reward, R.id.user_detail));
		r.inviteView.findViewById(R.id.title_top).performClick();
		assertEquals("yaoqing", next(r, WoDeYaoQingActivity.class).getStringExtra("op"));
	}

	@Test
	public void aUserWithoutInvitesSeesTheEmptyNotice() throws Exception {
		// User 2 is added to the backend store so the server answers for that uid, with no invited
		// friends.
		backend.store.users.add(new JSONObject().put("uid", "2").put("pass", "123456"));
		login("uid", "2");
		WoDeYaoQingActivity a = invites("yaoqing", 0);
		assertEquals(View.VISIBLE, a.inviteView.findViewById(R.id.inc_container).getVisibility());
		assertEquals(View.GONE, a.inviteView.findViewById(R.id.inc_container_empty).getVisibility());
	}

	/**
	 * A tab root gets no extras; otherwise "is_menu_hide" and "is_return_show" are set to "1",
	 * under which the bottom menu is GONE and com_back finishes the page.
	 */
	private static YaoQingYouJiangActivity landing(boolean tabRoot) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YaoQingYouJiangActivity.class);
		if (!tabRoot) {
			intent.putExtra("is_menu_hide", "1").putExtra("is_return_show", "1");
		}
		YaoQingYouJiangActivity a = Robolectric.buildActivity(YaoQingYouJiangActivity.class, intent).setup().get();
		// Waits for the rolling total to reach its final value and for the user line to be filled.
		assertTrue(Host.waitFor(() -> "￥000005".equals(a.displayAmount) && text(a.getWindow().getDecorView(), R.id.money).startsWith("已有")));
		return a;
	}

	@Test
	public void theLandingPageRollsTheTotalShowsTheUsersCountsAndLinksEverywhere() throws Exception {
		login();
		YaoQingYouJiangActivity a = landing(false);
		View page = a.getWindow().getDecorView();
		assertEquals("已有3位好友受邀加入", text(page, R.id.money));
		ListView last = (ListView) page.findViewWithTag("listview_6");
		// The main looper is paused, so idleFor moves the clock: after 100 ms the sixth digit
		// column has not yet reached 5, after another second it rests there, while the first
		// column stays at 0, matching the digits of 000005.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(last.getFirstVisiblePosition() < 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(5, last.getFirstVisiblePosition());
		assertEquals(0, ((ListView) page.findViewWithTag("listview_1")).getFirstVisiblePosition());
		assertTrue(Host.waitFor(() -> "5.00".equals(text(page, R.id.money_yaq))));
		assertEquals(View.GONE, page.findViewById(R.id.com_bottom).getVisibility());

		// The rules text holds one ClickableSpan over the contact words; clicking it starts a chat
		// link built from the customer_qq string resource.
		TextView rules = (TextView) page.findViewById(R.id.yaoqing_message);
		page.findViewById(R.id.inviteRule).performClick();
		assertEquals(View.VISIBLE, rules.getVisibility());
		Spanned spanned = (Spanned) rules.getText();
		ClickableSpan span = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
		assertEquals("联系客服", spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
		span.onClick(rules);
		String qq = a.getString(R.string.customer_qq);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1", shadowOf(a).getNextStartedActivity().getDataString());

		// User 1's share link; copying, the QR dialog and the share page must all use it.
		String link = "http://www.share.example/?id=1";
		page.findViewById(R.id.attractionIds).performClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
		page.findViewById(R.id.erweima_i).performClick();
		assertEquals(link, qr(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.erweima_i)));
		page.findViewById(R.id.copy_i).performClick();
		assertEquals(link, next(a, WeiXinShareActivity.class).getStringExtra("url"));
		page.findViewById(R.id.myInvite).performClick();
		assertEquals("yaoqing", next(a, WoDeYaoQingActivity.class).getStringExtra("op"));
		page.findViewById(R.id.redReward).performClick();
		// The red-packet page gets a link ending in the user's uid.
		assertTrue(next(a, WebDetailActivity.class).getStringExtra("myhb").endsWith("uid=1"));
		page.findViewById(R.id.invite_now).performClick();
		next(a, DoShareActivity.class);
		page.findViewById(R.id.com_back).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Copies the ARGB pixels into an int array for RGBLuminanceSource; decode throws if no QR code
	 * is found, which fails the test.
	 */
	private static String qr(View image) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/**
	 * Without a user the invite count shows "0", the invite list answers with a login toast, and
	 * sharing uses the link without the user's id.
	 */
	@Test
	public void loggedOutTheTotalsStillShowButTheUsersEntriesAskForALogin() throws Exception {
		YaoQingYouJiangActivity a = landing(true);
		View page = a.getWindow().getDecorView();
		assertEquals("0", text(page, R.id.money_yaq_id));
		page.findViewById(R.id.myInvite).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.copy_i).performClick();
		assertEquals("http://www.share.example/", next(a, WeiXinShareActivity.class).getStringExtra("url"));
	}

	/**
	 * er_share_url replaces the link, but the text "null" counts as absent; the second click uses
	 * the default link without reopening the page, so the user is read when the QR code is made.
	 */
	@Test
	public void theUsersOwnShareUrlReplacesTheLinkUnlessItIsTheTextNull() throws Exception {
		login("er_share_url", "http://s.example/u1");
		YaoQingYouJiangActivity a = landing(true);
		a.findViewById(R.id.erweima_i).performClick();
		assertEquals("http://s.example/u1", qr(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.erweima_i)));
		login("er_share_url", "null");
		a.findViewById(R.id.erweima_i).performClick();
		assertEquals("http://www.share.example/?id=1", qr(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.erweima_i)));
	}
}
