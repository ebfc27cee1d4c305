/*
 * Converts server response text into a JSONObject or a flat HashMap, and formats refresh times for
 * display.
 */
package com.zenretro.wahuasuan.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 服务器返回数据的转换
 */
public class ConvertUtils {
	/**
	 * 把一个JSON对象字符串转为JSONObject，不是JSON对象时返回null
	 */
	public static JSONObject strToJsonObj(String str) {
		try {
			// Any JSONException or NullPointerException during parsing becomes a null result.
			return new JSONObject(str);
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * 把JSONObject的第一层转为HashMap，JSON的null保持为JSONObject.NULL（文本为"null"）
	 */
	public static HashMap<String, Object> jsonObjectToMap(JSONObject json) {
		if (json == null) {
			return null;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			// Only the top level is copied, so nested objects and arrays stay JSONObject and
			// JSONArray values.
			map.put(key, json.opt(key));
		}
		return map;
	}

	/**
	 * 下拉刷新的最后更新时间
	 */
	public static String formatDateTime(long time) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe. It gives
		// month-day and 24-hour time in the default time zone, without the year.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}
}
