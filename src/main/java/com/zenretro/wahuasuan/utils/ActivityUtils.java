/*
 * Keeps one process-wide list of registered activities so exit can finish all of them at once.
 * Callers add each activity and remove it when it goes away.
 */
package com.zenretro.wahuasuan.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 打开的界面栈，退出程序时全部关闭
 */
public class ActivityUtils {
	private static ActivityUtils instance;
	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityUtils getInstance() {
		if (instance == null) {
			instance = new ActivityUtils();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		// Iterates over a copy so that removeActivity calls made while activities finish cannot
		// change the list under the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
