/*
 * Goods acts of the backend stand-in (see BackendServer): list (today's or tomorrow's goods, by
 * keyword, category cid, tag tid and time tact), version, tag (a category's tags, from
 * goods.json) and pid (goods by id). url is in MoneyActs, fav in UserCentreActs.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class GoodsActs {
	static void register(BackendServer server) {
		Store store = server.store;
		JSONArray tags = Store.load("goods.json").optJSONArray("tags");
		server.on("version", p -> store.version);
		server.on("list", p -> Store.page(list(store, p), p));
		server.on("tag", p -> tags(store, tags, p.getOrDefault("three", "")));
		server.on("pid", p -> {
			JSONArray out = new JSONArray();
			for (String pid : p.getOrDefault("pid", "").split(",")) {
				JSONObject item = find(store, "pid", pid);
				if (item != null) {
					out.put(item);
				}
			}
			return out.toString();
		});
	}

	/**
	 * The goods a list request asks for: today's (tomorrow's with day=tm or tact=tm, those started
	 * in the last day with tact=td), by keyword, cid ("-1" started in the last day, "-2" 9.9 yuan
	 * and under, else the category) and tid (a tag; "-1" any).
	 */
	static List<JSONObject> list(Store store, Map<String, String> p) {
		long now = System.currentTimeMillis() / 1000;
		long tomorrow = midnight(1);
		String tact = p.getOrDefault("tact", "all");
		boolean tm = "tm".equals(p.get("day")) || "tm".equals(tact);
		String keyword = p.getOrDefault("keyword", "");
		String cid = p.getOrDefault("cid", "");
		String tid = p.getOrDefault("tid", "-1");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject item : store.goods) {
			long start = item.optLong("starttime");
			boolean startsTomorrow = start >= tomorrow;
			boolean isNew = start > now - 86400 && start <= now;
			if (startsTomorrow != tm || !item.optString("title").contains(keyword)) {
				continue;
			}
			if ("td".equals(tact) && !isNew) {
				continue;
			}
			if (cid.equals("-1") ? !isNew : cid.equals("-2") ? item.optDouble("price1") > 9.9
					: !cid.isEmpty() && !cid.equals(item.optString("cid"))) {
				continue;
			}
			if (!tid.equals("-1") && !tid.isEmpty() && !item.optJSONArray("tags").toString().contains("\"" + tid + "\"")) {
				continue;
			}
			out.add(item);
		}
		return out;
	}

	/** The tags of a category (all tags for the negative ids), each with its count of goods. */
	static String tags(Store store, JSONArray tags, String cid) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < tags.length(); i++) {
			JSONObject tag = tags.getJSONObject(i);
			if (!cid.startsWith("-") && !cid.equals(tag.getString("cid"))) {
				continue;
			}
			int count = 0;
			for (JSONObject item : store.goods) {
				if (item.optJSONArray("tags").toString().contains("\"" + tag.getString("tid") + "\"")) {
					count++;
				}
			}
			out.put(new JSONObject(tag.toString()).put("pid", "").put("tcount", String.valueOf(count)));
		}
		return out.toString();
	}

	static JSONObject find(Store store, String field, String value) {
		for (JSONObject item : store.goods) {
			if (item.optString(field).equals(value)) {
				return item;
			}
		}
		return null;
	}

	/** Unix seconds of the midnight `days` days from today. */
	static long midnight(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis() / 1000;
	}
}
