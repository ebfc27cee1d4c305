/*
 * The other version's shop grid (FanLiAllActivity) on act=tmall of the backend stand-in: all
 * shops, Taobao's first, with id, tmall_name, tmall_bili (the top rebate), tmall_imgurl (a full
 * URL), click_url (a tracking link with a query, to which the app appends &euid=) and is_taobao,
 * filtered by `keyword` (part of the name) and paged. The malls are RebateActs' (rebate.json);
 * the rates, links and Taobao's entry are in shops2.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Shops2Acts {
	/**
	 * Both versions ask act=tmall with the same common fields: the main version's FanLiActivity
	 * always 21 a page without a keyword (it reads tmall_id, tmall_url and an image path), the
	 * other version's grid 48 a page, with a keyword when searching.
	 */
	static boolean isShopGrid(Map<String, String> p) {
		return p.containsKey("keyword") || !"21".equals(p.get("pagesize"));
	}

	static String shops(JSONArray malls, Map<String, String> p) throws Exception {
		JSONObject seed = Store.load("shops2.json");
		List<JSONObject> all = RebateActs.list(seed.getJSONArray("taobao"));
		for (JSONObject mall : RebateActs.list(malls)) {
			String wap = mall.optString("tmall_url_wap");
			String aid = mall.optString("tmall_id_wap").isEmpty() ? mall.getString("tmall_id") : mall.getString("tmall_id_wap");
			all.add(new JSONObject().put("id", mall.getString("tmall_id")).put("tmall_name", mall.getString("tmall_name"))
					.put("tmall_bili", seed.getJSONObject("bili").optString(mall.getString("tmall_id")))
					.put("tmall_imgurl", seed.getString("image_host") + mall.getString("tmall_imgurl"))
					.put("click_url", seed.getString("click_url") + "&aid=" + aid + "&t=" + RebateActs.enc(wap.isEmpty() ? mall.getString("tmall_url") : wap))
					.put("is_taobao", "0"));
		}
		String keyword = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject shop : all) {
			if (shop.getString("tmall_name").toLowerCase(Locale.ROOT).contains(keyword)) {
				found.add(shop);
			}
		}
		return Store.page(found, p);
	}
}
