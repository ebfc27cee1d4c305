/*
 * Drives the two complaint screens against the in-process backend after Host.sign and Host.login.
 * ZhaoHuiOneActivity files a complaint for an order number. ZhaoHuiActivity sends extra text and a
 * picture for the order passed in its orderid extra. Results are checked through the toast, the
 * finish, the result code, and the shensu records of uid 1; there the newest complaint sits at
 * index 0 and the seed holds 18. pick answers the picture chooser with bytes built by png, so
 * picture loading and scaling run without a gallery.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import backend.BackendServer;

/** The order complaint (ZhaoHuiOne) and the supplementary complaint with a picture (ZhaoHui). */
@RunWith(RobolectricTestRunner.class)
public class ZhaoHuiTest {
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = Host.backend();
		Host.sign();
		Host.login();
	}

	/**
	 * Complaint i of uid 1, in store order; a newly filed complaint shows up as entry 0.
	 */
	private JSONObject complaint(int i) throws Exception {
		return backend.store.findUser("uid", "1").getJSONObject("records").getJSONArray("shensu").getJSONObject(i);
	}

	/**
	 * Fills the order number and a fixed reason, taps submit and returns at once, without waiting.
	 * Callers must wait for the toast or the finish themselves.
	 */
	private static ZhaoHuiOneActivity one(String orderid) {
		ZhaoHuiOneActivity a = Robolectric.buildActivity(ZhaoHuiOneActivity.class).setup().get();
		((EditText) a.findViewById(R.id.zhaohui_one_order_id)).setText(orderid);
		((EditText) a.findViewById(R.id.zhaohui_one_reason)).setText("下单后没有显示订单");
		a.findViewById(R.id.yangzheng_cancel).performClick();
		return a;
	}

	private static ZhaoHuiActivity zhaohui(String orderid) {
		return Robolectric.buildActivity(ZhaoHuiActivity.class, new Intent().putExtra("orderid", orderid)).setup().get();
	}

	/** Taps the picture and answers the picker with these bytes (null: no picture in the answer). */
	private static void pick(ZhaoHuiActivity a, byte[] bytes) {
		a.findViewById(R.id.zhaohui_content_add).performClick();
		// The tap must start the picker for a result, with request code 169.
		ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(169, picker.requestCode);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		if (bytes != null) {
			// The registered stream is what opening the URI yields. With no bytes, nothing is
			// registered and the result carries no intent at all.
			shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
		}
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, bytes == null ? null : new Intent().setData(uri));
	}

	private static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank bitmap of the given size, compressed to PNG; for PNG the quality argument is
		// ignored.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void anOrderComplaintIsFiledAndListedAndTheRecordsOpen() throws Exception {
		ZhaoHuiOneActivity a = one("360000091234");
		// The test waits for the finish, and only then reads the toast and RESULT_OK.
		assertTrue(Host.waitFor(a::isFinishing));
		assertEquals("申诉已提交，请耐心等待处理", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("360000091234", complaint(0).getString("orderid"));
		assertEquals("下单后没有显示订单", complaint(0).getString("content"));
		assertEquals("119", complaint(0).getString("id"));
		ZhaohuiDetailListActivity list = Robolectric.buildActivity(ZhaohuiDetailListActivity.class).setup().get();
		// The list screen loads by itself; once it has items, its first item is the complaint just
		// filed.
		assertTrue(Host.waitFor(() -> list.items.size() > 0));
		assertEquals("360000091234", list.items.get(0).get("orderid"));

		// A second, untouched screen checks the title and the two header buttons: com_right opens
		// the records list and com_back finishes.
		a = Robolectric.buildActivity(ZhaoHuiOneActivity.class).setup().get();
		assertEquals("订单申诉", FanLiTest.text(a.getWindow().getDecorView(), R.id.com_title_text));
		a.findViewById(R.id.com_right).performClick();
		FanLiTest.next(a, ZhaohuiDetailListActivity.class);
		a.findViewById(R.id.com_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aComplaintNeedsAnOrderNumberAndAPendingOrderAsksForMore() throws Exception {
		ZhaoHuiOneActivity a = one("");
		// An empty order number is refused without waiting, so the toast is already there right
		// after the tap.
		assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.zhaohui_one_order_id)).setText("3600-0009");
		a.findViewById(R.id.yangzheng_cancel).performClick();
		// A malformed number is refused and no record is added. Entry 0 is still the seeded
		// pending complaint for 360000090018.
		assertTrue(Host.waitFor(() -> "订单号格式不正确".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("360000090018", complaint(0).getString("orderid"));
		a = one("360000090018");
		// A complaint on an order still pending is not filed again. Instead the screen starts the
		// supplement screen for a result, passing the order number.
		assertTrue(Host.waitFor(() -> "该订单正在申诉中，请补充申诉信息".equals(ShadowToast.getTextOfLatestToast())));
		ShadowActivity.IntentForResult more = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("360000090018", more.intent.getStringExtra("orderid"));
		assertFalse(a.isFinishing());
		// The screen finishes only once the supplement screen returns RESULT_OK, and the shensu
		// count stays at the seeded 18.
		shadowOf(a).receiveResult(more.intent, Activity.RESULT_OK, new Intent());
		assertTrue(a.isFinishing());
		assertEquals(18, backend.store.findUser("uid", "1").getJSONObject("records").getJSONArray("shensu").length());
	}

	@Test
	public void aSupplementSendsTextAndAScaledPictureToThePendingComplaint() throws Exception {
		ZhaoHuiActivity a = zhaohui("360000090018");
		assertEquals("360000090018", FanLiTest.text(a.getWindow().getDecorView(), R.id.zhaohui_order_id));
		// The picture is 1600 by 1200. The delete badge turns visible once the picture is set, and
		// the kept bitmap is 800 wide, half the original width.
		pick(a, png(1600, 1200));
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.zhaohui_content_add_delete).getVisibility() == View.VISIBLE));
		assertEquals(800, a.contentImage.getWidth());
		((EditText) a.findViewById(R.id.zhaohui_content)).setText("订单截图");
		a.findViewById(R.id.yangzheng_cancel).performClick();
		assertTrue(Host.waitFor(a::isFinishing));
		assertEquals("补充申诉信息已提交，请耐心等待处理", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The supplement goes into the buchong list of the pending complaint instead of becoming a
		// new record.
		JSONObject more = complaint(0).getJSONArray("buchong").getJSONObject(0);
		assertEquals("订单截图", more.getString("content"));
		// The stored pic is Base64. Its first two bytes, FF D8, are the JPEG start-of-image
		// marker, so the picked PNG was re-encoded as JPEG before sending.
		byte[] jpeg = Base64.getDecoder().decode(more.getString("pic"));
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
	}

	@Test
	public void aClearedOrUnreadablePictureIsNotSentAndTheFormNeedsTextOrPicture() throws Exception {
		ZhaoHuiActivity a = zhaohui("360000095555");
		// A result with no intent counts as an unreadable picture: a toast asks for another, and
		// no image is kept.
		pick(a, null);
		assertTrue(Host.waitFor(() -> "图片读取失败，请重新选择".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(a.contentImage);
		pick(a, png(40, 30));
		assertTrue(Host.waitFor(() -> a.contentImage != null));
		// The delete badge drops the loaded picture and hides itself.
		a.findViewById(R.id.zhaohui_content_add_delete).performClick();
		assertNull(a.contentImage);
		assertEquals(View.GONE, a.findViewById(R.id.zhaohui_content_add_delete).getVisibility());
		// With neither text nor a picture, the form is refused and the screen stays open.
		a.findViewById(R.id.yangzheng_cancel).performClick();
		assertTrue(Host.waitFor(() -> "请填写申诉说明或添加图片".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.zhaohui_content)).setText("没有返利");
		a.findViewById(R.id.yangzheng_cancel).performClick();
		assertTrue(Host.waitFor(a::isFinishing));
		// A new record is filed at index 0 for this order. Its pic is empty because the cleared
		// picture is not sent.
		assertEquals("360000095555", complaint(0).getString("orderid"));
		assertEquals("", complaint(0).getString("pic"));
	}
}
