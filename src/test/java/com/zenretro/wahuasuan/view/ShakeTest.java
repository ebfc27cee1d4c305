/*
 * Robolectric tests of the shake draw run against a local backend, with user 1 logged in and a
 * shadow accelerometer registered before each test. shake() opens ShakeActivity and waits until
 * both sounds are loaded. It then sends a rest reading and a jolt, advances the main looper two
 * seconds, and waits for the result panel, the goods list and the drawer to appear. The tests then
 * read the draw texts, user 1's jifenbao in the server store and the goods rows. One test sends a
 * second jolt at second 3 after the first at second 1, and the last one tears the screen down
 * inside the two-second wait.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.SlidingDrawer;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** The shake draw. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
	/**
	 * Server under test; its store holds user 1's balance, draw records and the goods that the
	 * tests read or change.
	 */
	private BackendServer backend;
	private SensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void setUp() throws Exception {
		// The backend comes up first, and the cached user is cleared before Host.login(), so each
		// test starts from this login rather than a user left by an earlier test.
		backend = Host.backend();
		Host.sign();
		UserCache.clearUser(RuntimeEnvironment.getApplication());
		Host.login();
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Shadow accelerometer that jolt() tags its events with; it must be the same instance the
		// activity registered against.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Without this the shadow sensor manager has no accelerometer to hand to the activity, and
		// no listener would ever receive the jolt.
		shadowOf(sensors).addSensor(accelerometer);
	}

	/** Opens the screen, shakes the phone and lets the draw run. */
	private ShakeActivity shake() throws Exception {
		// The first shake is always sent at second 1 of sensor time.
		return shake(open().get(), 1);
	}

	/** Opens the screen once its sounds are loaded. */
	private ActivityController<ShakeActivity> open() throws Exception {
		ActivityController<ShakeActivity> c = Robolectric.buildActivity(ShakeActivity.class).setup();
		// soundPoolMap is private, so it is read by reflection and polled until it holds two
		// entries; shaking before both sounds load would race the activity's setup.
		java.lang.reflect.Field f = ShakeActivity.class.getDeclaredField("soundPoolMap");
		f.setAccessible(true);
		assertTrue(Host.waitFor(() -> ((Map<?, ?>) get(f, c.get())).size() == 2));
		return c;
	}

	/** Shakes the phone at the given second: at rest, then a jolt 100 ms later. */
	private void jolt(long second) {
		// Two readings 100 ms apart, first at rest with gravity on z (9.8), then 30 on every axis;
		// timestamps are in nanoseconds, so second 1 gives 1000000000 and 1100000000.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, 9.8f }).setTimestamp(second * 1000000000L).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 30, 30, 30 }).setTimestamp(second * 1000000000L + 100000000L).build());
	}

	private ShakeActivity shake(ShakeActivity a, long second) throws Exception {
		jolt(second);
		// Advancing the main looper 2000 ms runs the work the activity posts with a delay after a
		// shake.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Both panels are awaited together because the draw result arrives from the server
		// asynchronously; the drawer is then checked once, without waiting.
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.content_top).getVisibility() == View.VISIBLE
				&& a.findViewById(R.id.shake_product_list).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, a.findViewById(R.id.slidingDrawer1).getVisibility());
		return a;
	}

	/**
	 * Wraps the checked reflective read so it can be used inside the waitFor lambda.
	 */
	private static Object get(java.lang.reflect.Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void aShakeDrawsAPrizeAndShowsTwoGoods() throws Exception {
		ShakeActivity a = shake();
		View v = a.getWindow().getDecorView();
		// After one draw 5 draws remain, and the server balance rises from the 320 seen in the
		// no-draw test to 325, matching the 5 drawn.
		assertEquals("恭喜您抽中5个集分宝！", FanLiTest.text(v, R.id.tv_choujiang_result));
		assertEquals("您还剩下5次抽奖机会！", FanLiTest.text(v, R.id.tv_choujiang_count));
		assertEquals("325", backend.store.findUser("uid", "1").getString("jifenbao"));
		assertTrue(((SlidingDrawer) a.findViewById(R.id.slidingDrawer1)).isOpened());
		assertEquals("纯棉短袖T恤", FanLiTest.text(v, R.id.title));
		assertEquals("韩版修身连衣裙", FanLiTest.text(v, R.id.title2));
		assertEquals("￥19.9", FanLiTest.text(v, R.id.price2));
		// Tapping the second goods row opens the item detail with that row's id, 1002.
		a.findViewById(R.id.item2).performClick();
		assertEquals("1002", FanLiTest.next(a, ItemDetailActivity.class).getStringExtra("id"));
		a.findViewById(R.id.yq).performClick();
		FanLiTest.next(a, ShareActivity.class);
	}

	@Test
	public void withNoDrawsLeftNothingIsDrawn() throws Exception {
		// Six empty records are appended to user 1's draw history on the server, which uses up
		// every draw, so the result says none are left and the balance stays at 320.
		JSONArray drawn = Store.records(backend.store.findUser("uid", "1"), "choujiang");
		for (int i = 0; i < 6; i++) {
			drawn.put(new JSONObject());
		}
		ShakeActivity a = shake();
		assertEquals("抱歉！您暂时没有抽奖机会！", FanLiTest.text(a.getWindow().getDecorView(), R.id.tv_choujiang_result));
		assertEquals("您还剩下0次抽奖机会！", FanLiTest.text(a.getWindow().getDecorView(), R.id.tv_choujiang_count));
		assertEquals("320", backend.store.findUser("uid", "1").getString("jifenbao"));
	}

	@Test
	public void aSecondShakeClearsTheRebateAndSlashTheNewGoodsLack() throws Exception {
		ShakeActivity a = shake();
		assertEquals("购买后返利：5集分宝", FanLiTest.text(a.getWindow().getDecorView(), R.id.fanli));
		assertEquals(View.VISIBLE, a.findViewById(R.id.slash2).getVisibility());
		// The server goods are changed between shakes: the first loses its rebate ("0") and the
		// second becomes free-shipping ("1").
		backend.store.goods.get(0).put("jifenbao", "0");
		backend.store.goods.get(1).put("is_baoyou", "1");
		// The second jolt comes at second 3, two seconds after the first, and reuses the same
		// activity so its views are redrawn in place.
		shake(a, 3);
		// After the redraw the rebate text is empty and slash2 is hidden, so the new goods' values
		// replace those left by the first draw.
		assertEquals("", FanLiTest.text(a.getWindow().getDecorView(), R.id.fanli));
		assertEquals(View.GONE, a.findViewById(R.id.slash2).getVisibility());
	}

	@Test
	public void leavingWithinTwoSecondsOfAShakeLeavesTheSensorOff() throws Exception {
		ActivityController<ShakeActivity> c = open();
		jolt(1);
		// The activity is destroyed right after the jolt and before the looper advances, so
		// anything posted by the shake runs after destroy and must not register the listener
		// again.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
