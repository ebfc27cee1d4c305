package com.zenretro.wahuasuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part, shared by the tests and the launcher: the backend stand-in on 127.0.0.1 with
 * the app's HTTP pointed at it through the JVM proxy settings, and the signing signature that an
 * installed APK has.
 */
public class Host {
	private static BackendServer backend;

	/** A fresh backend stand-in (new store from the seed) that the app's requests reach. */
	public static BackendServer backend() throws IOException {
		if (backend != null) {
			backend.stop();
		}
		backend = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		return backend;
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
