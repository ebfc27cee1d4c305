package com.zenretro.wahuasuan.view;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.db.AllDBHelper;

import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;

import backend.BackendServer;

/** Shared setup of the goods screens' tests: a fresh backend, no user, no reminders and empty list caches. */
class GoodsFixture {
	static BackendServer reset() throws Exception {
		BackendServer backend = Host.backend();
		Host.sign();
		Application app = RuntimeEnvironment.getApplication();
		ListCache.clearOpenFirst();
		ListCache.clearListCache();
		UserCache.clearUser(app);
		AllDBHelper.getInstance(app).delete(new HashMap<String, Object>(), "goods");
		return backend;
	}

	/** Points the app's HTTP at a port nobody listens on, as if the server were unreachable. */
	static void serverDown() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
	}

	/** Row `position` of a list, bound by the screen's adapter. */
	static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** A press of the Back key (down and up). */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
