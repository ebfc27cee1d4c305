package com.zenretro.wahuasuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a device would: `mvn -q test -Dtest=Launcher` (or -Dactivity=ClassName for
 * another screen, as `am start` would). The host's part only: the backend stand-in, the package
 * signature, the activities and services the app asks for, then the screen that shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void launch() throws Exception {
		Host.backend();
		Host.sign();
		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "StartActivity");
		Class<?> first = Class.forName("com.zenretro.wahuasuan.view." + name);
		Activity current = Robolectric.buildActivity(first.asSubclass(Activity.class), new Intent(app, first)).setup().get();
		for (int step = 0; step < 20; step++) {
			// the device's network state, which a receiver of it gets right after registering
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			settle();
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(cls, service).create().startCommand(0, 1);
			}
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				// the splash hands over after a delay: let the device's clock run on
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
				next = shadowOf(current).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			Class<?> cls = Class.forName(next.getComponent().getClassName());
			current = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
		}
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		System.out.println("== " + current.getClass().getSimpleName());
		print(current.getWindow().getDecorView(), "");
	}

	/** Lets the app's background requests finish and their results show. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? name(view) : "";
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
					+ (text.isEmpty() ? "" : " \"" + text + "\""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static String name(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return String.valueOf(view.getId());
		}
	}
}
