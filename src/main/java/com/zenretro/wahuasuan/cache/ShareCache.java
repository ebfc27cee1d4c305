/*
 * Fetches the share texts for each platform from the API (act share, op s for normal and h for
 * hot). It parses the JSON object into a map of maps and keeps the result in a static field after
 * the first successful load.
 */
package com.zenretro.wahuasuan.cache;

import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.net.HttpUtils;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 各平台的分享文字（标题 title、内容 content），第一次用到时从服务器取；op 为 h 时是热门分享
 */
public class ShareCache {
	private static HashMap<String, HashMap<String, Object>> shareData;
	private static HashMap<String, HashMap<String, Object>> hotShareData;

	public static HashMap<String, HashMap<String, Object>> getShareData() {
		// A failed load leaves the field null, so the next call asks the server again.
		if (shareData == null) {
			shareData = load("s");
		}
		return shareData;
	}

	public static HashMap<String, HashMap<String, Object>> getHotShareData() {
		if (hotShareData == null) {
			hotShareData = load("h");
		}
		return hotShareData;
	}

	// 取不到时返回 null，下次再取
	private static HashMap<String, HashMap<String, Object>> load(String op) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("act", "share");
		params.put("op", op);
		String[] result = HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, params);
		// Only the first string of the result is parsed; a null or empty result counts as a
		// failure.
		JSONObject json = result == null || result.length == 0 ? null : ConvertUtils.strToJsonObj(result[0]);
		if (json == null) {
			return null;
		}
		HashMap<String, HashMap<String, Object>> data = new HashMap<String, HashMap<String, Object>>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			// Each top-level key maps to the fields of its object; keys whose conversion gives
			// null are left out.
			HashMap<String, Object> texts = ConvertUtils.jsonObjectToMap(json.optJSONObject(key));
			if (texts != null) {
				data.put(key, texts);
			}
		}
		return data;
	}
}
