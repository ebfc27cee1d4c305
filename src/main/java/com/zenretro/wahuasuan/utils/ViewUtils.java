/*
 * Sets each view id in an array to visible, gone or invisible. The Context forms must be given an
 * Activity, and every id must resolve under the given root.
 */
package com.zenretro.wahuasuan.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ViewUtils {
	/**
	 * An empty array changes nothing.
	 */
	public static void setVisibility(Context activity, int[] array) {
		for (int id : array) {
			((Activity) activity).findViewById(id).setVisibility(View.VISIBLE);
		}
	}
	public static void setVisibility(View v, int[] array) {
		for (int id : array) {
			v.findViewById(id).setVisibility(View.VISIBLE);
		}
	}
	public static void setGone(Context activity, int[] array) {
		for (int id : array) {
			((Activity) activity).findViewById(id).setVisibility(View.GONE);
		}
	}
	public static void setGone(View v, int[] array) {
		for (int id : array) {
			// GONE also removes the view from layout, unlike INVISIBLE below.
			v.findViewById(id).setVisibility(View.GONE);
		}
	}
	public static void setInVisible(Context activity, int[] array) {
		for (int id : array) {
			((Activity) activity).findViewById(id).setVisibility(View.INVISIBLE);
		}
	}
	public static void setInVisible(View v, int[] array) {
		for (int id : array) {
			v.findViewById(id).setVisibility(View.INVISIBLE);
		}
	}
}
