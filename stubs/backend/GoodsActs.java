/*
 * Goods acts of the backend stand-in (see BackendServer): list, version.
 */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class GoodsActs {
	static void register(BackendServer server) {
		Store store = server.store;
		server.on("version", p -> store.version);
		server.on("list", p -> Store.page(list(store, p), p));
	}

	/** The goods a list request asks for: today's (or tomorrow's with day=tm), by keyword. */
	static List<JSONObject> list(Store store, Map<String, String> p) {
		long tomorrow = midnight(1);
		boolean tm = "tm".equals(p.get("day"));
		String keyword = p.getOrDefault("keyword", "");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject item : store.goods) {
			boolean startsTomorrow = item.optLong("starttime") >= tomorrow;
			if (startsTomorrow == tm && item.optString("title").contains(keyword)) {
				out.add(item);
			}
		}
		return out;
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
