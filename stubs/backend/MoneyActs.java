/*
 * Money acts of the backend stand-in (see BackendServer): the user's lists (act=user with op
 * dingdan, tmall_dingdan, jifenbao, xianjin, tixian; newest first, paged), act=tixian (withdraw
 * 集分宝 or cash to the bound Alipay account) and act=url (an item's buy link). Each user's
 * records are seeded from money.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoneyActs {
	static final String[] LISTS = { "dingdan", "tmall_dingdan", "jifenbao", "xianjin", "tixian" };

	static void register(BackendServer server) {
		Store store = server.store;
		JSONObject seed = Store.load("money.json").optJSONObject("users");
		try {
			for (Iterator<String> uids = seed.keys(); uids.hasNext();) {
				String uid = uids.next();
				JSONObject user = store.findUser("uid", uid);
				for (String kind : LISTS) {
					JSONArray from = seed.getJSONObject(uid).optJSONArray(kind);
					for (int i = 0; from != null && i < from.length(); i++) {
						Store.records(user, kind).put(new JSONObject(from.getJSONObject(i).toString()));
					}
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("backend seed money.json", e);
		}
		for (String kind : LISTS) {
			server.on("user:" + kind, p -> {
				JSONObject user = store.user(p);
				return user == null ? UserActs.RELOGIN : Store.page(Money2Acts.view(kind, list(Store.records(user, kind)), p), p);
			});
		}
		server.on("tixian", p -> {
			JSONObject user = store.user(p);
			return user == null ? UserActs.RELOGIN : tixian(user, p.getOrDefault("money", "").trim(), p.get("type_id"));
		});
		server.on("url", p -> {
			String itemid = p.getOrDefault("itemid", "");
			if (!itemid.matches("\\d+")) {
				return Store.msg("0", "商品不存在");
			}
			for (JSONObject item : store.goods) {
				if (itemid.equals(item.optString("itemid"))) {
					return new JSONObject().put("url", item.optString("click_url")).toString();
				}
			}
			return new JSONObject().put("url", "http://h5.m.taobao.com/awp/core/detail.htm?id=" + itemid).toString();
		});
	}

	/** Withdraws `money` of the balance that type_id names (1 集分宝, 2 cash) to the bound Alipay account. */
	static String tixian(JSONObject user, String money, String type) throws JSONException {
		boolean jifenbao = "1".equals(type);
		if (!jifenbao && !"2".equals(type)) {
			return Store.msg("0", "提现类型错误");
		}
		String alipay = user.optString("alipay");
		if (alipay.isEmpty() || "null".equals(alipay)) {
			return Store.msg("0", "请先绑定支付宝账号");
		}
		if (money.isEmpty()) {
			return Store.msg("0", "请输入提现数量");
		}
		if (!money.matches(jifenbao ? "\\d+" : "\\d+(\\.\\d{1,2})?")) {
			return Store.msg("0", jifenbao ? "集分宝数量须为整数" : "提现金额最多两位小数");
		}
		BigDecimal amount = new BigDecimal(money);
		String field = jifenbao ? "jifenbao" : "cash";
		BigDecimal balance = new BigDecimal(user.optString(field, "0"));
		if (amount.signum() <= 0) {
			return Store.msg("0", "提现数量须大于0");
		}
		if (amount.compareTo(balance) > 0) {
			return Store.msg("0", jifenbao ? "集分宝余额不足" : "现金余额不足");
		}
		BigDecimal left = balance.subtract(amount);
		user.put(field, jifenbao ? left.toPlainString() : left.setScale(2).toPlainString());
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		String shown = jifenbao ? amount.toPlainString() : amount.setScale(2).toPlainString();
		prepend(Store.records(user, "tixian"), new JSONObject().put("add_time", now).put("withdraw_time", "0")
				.put("type_id", type).put("money", shown).put("is_withdraw", "0").put("remark", ""));
		if (jifenbao) {
			prepend(Store.records(user, "jifenbao"), new JSONObject().put("addtime", now)
					.put("note", "提现(支付宝" + alipay + ")").put("type", "2").put("jifenbao", shown));
		} else {
			prepend(Store.records(user, "xianjin"), new JSONObject().put("add_time", now)
					.put("remark", "提现到支付宝").put("type_id", "3").put("from_note", "0").put("money", shown));
		}
		return Store.msg("1", "提现申请已提交,请等待审核");
	}

	static void prepend(JSONArray list, JSONObject record) throws JSONException {
		for (int i = list.length(); i > 0; i--) {
			list.put(i, list.get(i - 1));
		}
		list.put(0, record);
	}

	static List<JSONObject> list(JSONArray array) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.optJSONObject(i));
		}
		return out;
	}
}
