/*
 * Stand-in for Baidu Mobile Stats' StatService (an analytics service that can't be had here):
 * it keeps the settings and counts page resumes and pauses, and sends nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static int on;
	public static int logSenderDelay;
	public static int sessionTimeOut;
	public static int resumed;
	public static int paused;

	public static void setOn(Context context, int flag) {
		on = flag;
	}

	public static void setLogSenderDelayed(int seconds) {
		logSenderDelay = seconds;
	}

	public static void setSessionTimeOut(int seconds) {
		sessionTimeOut = seconds;
	}

	public static void onResume(Context context) {
		resumed++;
	}

	public static void onPause(Context context) {
		paused++;
	}
}
