/*
 * Tests phone top-up in CZPhoneActivity with a freshly logged-in user. Typing a number makes the
 * server query its carrier and the price for the chosen amount. Confirming opens TaoBaoActivity
 * with the top-up link. A number the server rejects, or a result that no longer matches the field,
 * leaves confirm refusing to pay. The text and next helpers come from FanLiTest.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Phone top-up. */
@RunWith(RobolectricTestRunner.class)
public class CZPhoneTest {
	private CZPhoneActivity a;

	@Before
	public void setUp() throws Exception {
		Host.backend();
		Host.sign();
		UserCache.clearUser(RuntimeEnvironment.getApplication());
		Host.login();
		a = Robolectric.buildActivity(CZPhoneActivity.class).setup().get();
	}

	@Test
	public void aNumberAndAmountGiveThePriceAndThePayLink() throws Exception {
		((EditText) a.findViewById(R.id.phone)).setText("13800138000");
		// For the default amount the price reads 49.75 and the carrier shows. The link then
		// carries the phone, the face value 50 and unid 1 of the logged-in user.
		assertTrue(Host.waitFor(() -> FanLiTest.text(a.getWindow().getDecorView(), R.id.spinnerText).equals("淘宝价：49.75元")));
		assertEquals("北京移动", FanLiTest.text(a.getWindow().getDecorView(), R.id.showadr));
		a.findViewById(R.id.btn_confirm_cz).performClick();
		assertEquals("http://wvs.m.taobao.com/chongzhi.html?pid=YOUR_TAOBAO_PID&phone=13800138000&price=50&unid=1",
				FanLiTest.next(a, TaoBaoActivity.class).getStringExtra("click_url"));
		((Spinner) a.findViewById(R.id.spinner_price)).setSelection(6);
		assertTrue(Host.waitFor(() -> FanLiTest.text(a.getWindow().getDecorView(), R.id.spinnerText).equals("淘宝价：99.50元")));
	}

	@Test
	public void aBadNumberShowsTheServersMessageAndCannotBePaid() throws Exception {
		((EditText) a.findViewById(R.id.phone)).setText("12012345678");
		// The server's message arrives as a toast. Confirm then refuses with its own format toast
		// and starts nothing.
		assertTrue(Host.waitFor(() -> "手机号码有误，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
		a.findViewById(R.id.btn_confirm_cz).performClick();
		assertEquals("手机号码格式不对！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void anEditWhileTheQueryRunsDropsItsResult() throws Exception {
		EditText phone = (EditText) a.findViewById(R.id.phone);
		phone.setText("13800138000");
		// The second edit leaves ten digits, so the answer for 13800138000 no longer matches the
		// field.
		phone.setText("1380013800");
		// Queries run one after another: once this runs, the query's result is posted.
		CountDownLatch queried = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(queried::countDown);
		assertTrue(queried.await(10, TimeUnit.SECONDS));
		// Idling delivers the stale result. Confirm must still refuse and start nothing.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.btn_confirm_cz).performClick();
		assertEquals("手机号码格式不对！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
