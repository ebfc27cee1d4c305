/*
 * Rebate acts of the backend stand-in (see BackendServer): s8 (a keyword's Taobao rebate link),
 * tmall (the mall shops; the other version's shop grid: Shops2Acts), chongzhi (phone top-up quote), choujiang (the shake draw: count, add,
 * list) and the invitation ops of act=user: yaoqing, invites_count (and xianjin unless the money
 * acts serve it). Seed data in rebate.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RebateActs {
	static void register(BackendServer server) {
		Store store = server.store;
		JSONObject seed = Store.load("rebate.json");
		server.on("tmall", p -> Shops2Acts.isShopGrid(p) ? Shops2Acts.shops(seed.getJSONArray("tmall"), p) : Store.page(list(seed.getJSONArray("tmall")), p));
		server.on("s8", p -> {
			String q = p.getOrDefault("q", "").trim();
			String url = q.isEmpty() ? "" : seed.getString("s8_url") + "&q=" + enc(q) + unid(store, p);
			return new JSONObject().put("url", url).toString();
		});
		server.on("chongzhi", p -> chongzhi(seed.getJSONObject("chongzhi"), store, p));
		server.on("choujiang", p -> choujiang(seed, store, p));
		server.on("user:yaoqing", p -> {
			JSONObject user = store.user(p);
			return user == null ? UserActs.RELOGIN : Store.page(invites(seed, user), p);
		});
		server.on("user:invites_count", p -> {
			JSONObject user = store.user(p);
			if (user == null) {
				return UserActs.RELOGIN;
			}
			List<JSONObject> invites = invites(seed, user);
			int valid = 0;
			BigDecimal money = BigDecimal.ZERO;
			for (JSONObject invite : invites) {
				valid += "1".equals(invite.optString("valid")) ? 1 : 0;
				money = money.add(new BigDecimal(invite.optString("money", "0")));
			}
			// Like SUM() over no rows, a user without invites has a null income.
			return new JSONObject().put("yaoqing_count", String.valueOf(invites.size())).put("yx_total", String.valueOf(valid))
					.put("tui_money", invites.isEmpty() ? JSONObject.NULL : money.setScale(2).toPlainString()).toString();
		});
	}

	/** A quote for topping up `phone` with `price` yuan: Taobao's price by carrier, the area and the pay link. */
	static String chongzhi(JSONObject cz, Store store, Map<String, String> p) throws Exception {
		String phone = p.getOrDefault("phone", "");
		String price = p.getOrDefault("price", "");
		String carrier = null;
		JSONObject carriers = cz.getJSONObject("carriers");
		for (Iterator<String> names = carriers.keys(); names.hasNext();) {
			String name = names.next();
			JSONArray prefixes = carriers.getJSONObject(name).getJSONArray("prefixes");
			for (int i = 0; i < prefixes.length(); i++) {
				if (phone.startsWith(prefixes.getString(i))) {
					carrier = name;
				}
			}
		}
		if (!phone.matches("1\\d{10}") || carrier == null) {
			return Store.msg("0", "手机号码有误，请重新输入");
		}
		if (!cz.getJSONArray("prices").toString().contains("\"" + price + "\"")) {
			return Store.msg("0", "不支持该充值面值！");
		}
		BigDecimal rate = new BigDecimal(carriers.getJSONObject(carrier).getString("rate"));
		String ext = new BigDecimal(price).multiply(rate).setScale(2, RoundingMode.HALF_UP).toPlainString();
		String url = cz.getString("url") + "&phone=" + phone + "&price=" + price + unid(store, p);
		return new JSONObject().put("ext_price", ext).put("city", cz.getJSONObject("cities").optString(phone.substring(0, 7)))
				.put("cat_name", carrier).put("click_url", url).toString();
	}

	/** The shake draw: op=count (draws left), add (one draw, credited in jifenbao), list (two goods on sale). */
	static String choujiang(JSONObject seed, Store store, Map<String, String> p) throws Exception {
		String op = p.getOrDefault("op", "");
		if ("list".equals(op)) {
			JSONArray out = new JSONArray();
			for (JSONObject item : store.goods) {
				if ("2".equals(item.optString("status")) && out.length() < 2) {
					out.put(item);
				}
			}
			return out.toString();
		}
		JSONObject user = store.user(p);
		if (user == null) {
			return UserActs.RELOGIN;
		}
		JSONObject cj = seed.getJSONObject("choujiang");
		JSONArray drawn = Store.records(user, "choujiang");
		// Each invited friend earns one more draw.
		int left = cj.getInt("draws") + invites(seed, user).size() - drawn.length();
		if ("count".equals(op)) {
			return new JSONObject().put("count", String.valueOf(left)).toString();
		}
		if (!"add".equals(op)) {
			return Store.msg("404", "unknown op " + op);
		}
		if (left <= 0) {
			return new JSONObject().put("msg", "抱歉！您暂时没有抽奖机会！").put("count", "0").toString();
		}
		JSONArray prizes = cj.getJSONArray("prizes");
		JSONObject prize = prizes.getJSONObject(drawn.length() % prizes.length());
		drawn.put(new JSONObject().put("addtime", String.valueOf(System.currentTimeMillis() / 1000)).put("prize", prize));
		user.put("jifenbao", String.valueOf(user.optInt("jifenbao") + prize.getInt("jifenbao")));
		return new JSONObject().put("msg", prize.getString("msg")).put("count", String.valueOf(left - 1)).toString();
	}

	static List<JSONObject> invites(JSONObject seed, JSONObject user) throws JSONException {
		JSONArray list = seed.getJSONObject("invites").optJSONArray(user.optString("uid"));
		return list == null ? new ArrayList<JSONObject>() : list(list);
	}

	/** The rebate tag of a link: the signed-in user's uid, or none. */
	static String unid(Store store, Map<String, String> p) {
		JSONObject user = store.user(p);
		return user == null ? "" : "&unid=" + user.optString("uid");
	}

	static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
