/*
 * Checks MainActivity's goods rows and its offline banner under Robolectric. setUp starts a
 * backend and builds the screen, then waits for ten rows, so each test sees a loaded list. The row
 * test reads adapter views at fixed positions. The network test sets mobile and Wi-Fi info on the
 * shadow ConnectivityManager, broadcasts a connectivity change and idles the main looper so the
 * receiver has run before netwake is read.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Called for its effect; the returned server is not needed here.
		Host.backend();
		Host.sign();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> main.list.size() == 10));
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsRowsShowTitlePricesRebateDiscountAndStatus() {
		assertEquals(View.VISIBLE, main.findViewById(R.id.listview).getVisibility());
		// Once the first page is in, the list is shown and the loading view is gone.
		assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
		// the carousel header takes position 0
		View row = main.listview.getAdapter().getView(1, null, main.listview);
		assertEquals("纯棉短袖T恤", text(row, R.id.ItemText));
		assertEquals("￥9.9", text(row, R.id.ItemPrice));
		assertEquals("￥39.0", text(row, R.id.Old_Price));
		assertEquals("购买后返利：5集分宝", text(row, R.id.ItemFanli));
		assertEquals("3.5折", text(row, R.id.ItemZekou));
		assertEquals("去抢购", text(row, R.id.Buy_Now));
		assertEquals("包邮", text(row, R.id.ItemSend));
		// Position 4 holds an item that has not started yet, so its button text differs from the
		// one above.
		View upcoming = main.listview.getAdapter().getView(4, null, main.listview);
		assertEquals("即将开始", text(upcoming, R.id.Buy_Now));
		// The rebate text can be empty; the row at position 5 shows none.
		assertEquals("", text(main.listview.getAdapter().getView(5, null, main.listview), R.id.ItemFanli));
	}

	@Test
	public void losingTheNetworkShowsTheBanner() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are marked DISCONNECTED, so the receiver finds no connected
		// network and shows the banner.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.netwake).getVisibility());
		// back online on a Wi-Fi-only device, which has no mobile network info
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A null mobile entry must not stop the connected Wi-Fi from hiding the banner again.
		assertEquals(View.GONE, main.findViewById(R.id.netwake).getVisibility());
	}
}
