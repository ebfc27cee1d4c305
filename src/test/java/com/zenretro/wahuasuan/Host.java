package com.zenretro.wahuasuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.db.AllDBHelper;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.net.NetConnect;
import com.zenretro.wahuasuan.utils.ActivityUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part, shared by the tests and the launcher: the backend stand-in on 127.0.0.1 with
 * the app's HTTP pointed at it through the JVM proxy settings, and the signing signature that an
 * installed APK has.
 */
public class Host {
	private static BackendServer backend;

	/**
	 * A fresh backend stand-in (new store from the seed) that the app's requests reach, and a
	 * fresh app: the sandbox keeps the app's static caches and singletons from test to test.
	 */
	public static BackendServer backend() throws IOException {
		drainTasks();
		reset(AllDBHelper.class, "instance", null);
		reset(ConfigsDBHelper.class, "instance", null);
		reset(ActivityUtils.class, "instance", null);
		reset(UserCache.class, "userCache", new HashMap<String, Object>());
		reset(ListCache.class, "listCache", new HashMap<String, Object>());
		reset(ListCache.class, "isOpenFirst", new LinkedList<String>());
		reset(ListCache.class, "listSearchCache", new HashMap<String, Object>());
		NetConnect.setNetConnect();
		if (backend != null) {
			backend.stop();
		}
		backend = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		return backend;
	}

	/** Lets the tasks an earlier test left running end before the app is reset under them. */
	private static void drainTasks() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 5000;
		while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void reset(Class<?> cls, String field, Object value) {
		try {
			Field f = cls.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** User uid 1 (zhangsan, as the backend stand-in's seed has it) logged in. */
	public static void login() {
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("uid", "1");
		user.put("username", "zhangsan");
		user.put("loginpass", "123456");
		user.put("logintype", "");
		user.put("loginkey", "");
		UserCache.setUser(RuntimeEnvironment.getApplication(), user);
	}

	/** Gives the installed package the signature that AppUtils.getSignature reads. */
	public static void sign() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082025d308201c6a00302010202044f2b9d1c300d06092a864886f70d01010505003073") };
	}

	/** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
