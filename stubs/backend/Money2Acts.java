/*
 * Money acts of the other version's screens (DingDan, DingDanDetail, ShouRuDetail, TiXianDetailList)
 * for the backend stand-in (see BackendServer). act=user op=order_count: the user's orders newer
 * than the last look at each tab (taobao_count, tmall_count), the tab in `type` being marked seen;
 * op=dingdan_detail: one order by `id` (orderid, or order_sn when `type` is not "taobao"). view()
 * gives MoneyActs' lists the newer API's filters and fields: `keyword` on the orders, the ledger
 * direction `type` (1 income, 0 expense), jifenbao/is_super_fanli of Taobao orders, status_txt and
 * fanli of mall orders, and liyou (the reason) of rejected withdrawals. The last looks are seeded
 * from money2.json.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Money2Acts {
	/** The Taobao order statuses by their code. */
	static final String[] STATUS = { "未确定", "待审核", "已返利", "返利失败", "延迟打款" };

	static void register(BackendServer server) {
		Store store = server.store;
		JSONObject seed = Store.load("money2.json").optJSONObject("users");
		try {
			for (Iterator<String> uids = seed.keys(); uids.hasNext();) {
				String uid = uids.next();
				JSONObject seen = seed.getJSONObject(uid).getJSONObject("order_seen");
				store.findUser("uid", uid).put("order_seen", new JSONObject(seen.toString()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException("backend seed money2.json", e);
		}
		server.on("user:order_count", p -> {
			JSONObject user = store.user(p);
			if (user == null) {
				return UserActs.RELOGIN;
			}
			JSONObject seen = user.optJSONObject("order_seen");
			if (seen == null) {
				seen = new JSONObject();
				user.put("order_seen", seen);
			}
			String tab = "dingdan".equals(p.get("type")) ? "dingdan" : "tmall_dingdan";
			seen.put(tab, String.valueOf(newest(user, tab)));
			return new JSONObject().put("taobao_count", String.valueOf(unseen(user, "dingdan")))
					.put("tmall_count", String.valueOf(unseen(user, "tmall_dingdan"))).toString();
		});
		server.on("user:dingdan_detail", p -> {
			JSONObject user = store.user(p);
			if (user == null) {
				return UserActs.RELOGIN;
			}
			boolean taobao = "taobao".equals(p.get("type"));
			String kind = taobao ? "dingdan" : "tmall_dingdan";
			for (JSONObject order : MoneyActs.list(Store.records(user, kind))) {
				if (order.optString(taobao ? "orderid" : "order_sn").equals(p.getOrDefault("id", ""))) {
					return detail(kind, order).toString();
				}
			}
			return Store.msg("0", "订单不存在");
		});
	}

	/** The list as the newer API gives it: filtered by keyword or direction, with its fields. */
	static List<JSONObject> view(String kind, List<JSONObject> list, Map<String, String> p) throws JSONException {
		String keyword = p.getOrDefault("keyword", "");
		String type = p.get("type");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject record : list) {
			if (!keyword.isEmpty() && kind.equals("dingdan")
					&& !(record.optString("protitle").contains(keyword) || record.optString("orderid").contains(keyword))) {
				continue;
			}
			if (!keyword.isEmpty() && kind.equals("tmall_dingdan")
					&& !(record.optString("tmall_name").contains(keyword) || record.optString("order_sn").contains(keyword))) {
				continue;
			}
			if (type != null && (kind.equals("jifenbao") || kind.equals("xianjin")) && income(kind, record) != type.equals("1")) {
				continue;
			}
			JSONObject r = fields(kind, new JSONObject(record.toString()));
			if (kind.equals("dingdan") && p.containsKey("keyword")) {
				// the newer order list (it always sends keyword) gives the status as text
				r.put("fanli", STATUS[Math.max(0, Math.min(STATUS.length - 1, r.optInt("fanli")))]);
			}
			out.add(r);
		}
		return out;
	}

	private static JSONObject fields(String kind, JSONObject r) throws JSONException {
		if (kind.equals("dingdan")) {
			r.put("jifenbao", String.valueOf(r.optInt("pjifenbao") + r.optInt("vjifenbao")));
			r.put("is_super_fanli", r.optInt("vjifenbao") > 0 ? "1" : "0");
		} else if (kind.equals("tmall_dingdan")) {
			String status = mallStatus(r);
			r.put("status_txt", status);
			r.put("fanli", status.equals("等待返利") || status.equals("已返利") ? r.optString("yongjin") + "元" : "0元");
		} else if (kind.equals("tixian")) {
			r.put("liyou", r.optString("is_withdraw").equals("2") ? r.optString("remark") : "");
		}
		return r;
	}

	/** Income (true) or expense of a ledger record, as the main version's ShouRuOne/Two read it. */
	static boolean income(String kind, JSONObject r) {
		if (kind.equals("jifenbao")) {
			return r.optString("type").equals("1");
		}
		String type = r.optString("type_id");
		return type.equals("1") || (type.equals("2") && r.optString("from_note").equals("0"));
	}

	/** The main version's OrderScActivity rule, given by the newer server as text. */
	static String mallStatus(JSONObject r) {
		String site = r.optString("tmall_id");
		int price = new BigDecimal(r.optString("order_price", "0")).intValue();
		if ((site.equals("325") || site.equals("390")) && price < 50) {
			return "无返利";
		}
		switch (r.optString("dingdan_status")) {
		case "0":
			return "等待返利";
		case "1":
			return "已返利";
		default:
			return "返利失败";
		}
	}

	private static JSONObject detail(String kind, JSONObject order) throws JSONException {
		JSONObject d = fields(kind, new JSONObject(order.toString()));
		if (kind.equals("dingdan")) {
			String[] status = STATUS;
			int code = d.optInt("fanli", -1);
			d.put("status_txt", code >= 0 && code < status.length ? status[code] : "");
			BigDecimal paid = new BigDecimal(d.optString("chengjiao", "0"));
			d.put("rate", paid.signum() == 0 ? "0%"
					: new BigDecimal(d.optInt("pjifenbao")).divide(paid, 0, RoundingMode.HALF_UP).toPlainString() + "%");
			d.put("pay_time", d.optString("addtime"));
			// A settled order (any status but 未确定) has been received.
			d.put("receipt_time", code == 0 ? "0" : String.valueOf(d.optLong("addtime") + 7 * 86400));
		} else {
			d.put("price", new BigDecimal(d.optString("confirm_price", "0")).signum() > 0 ? d.optString("confirm_price") : d.optString("order_price"));
		}
		return d;
	}

	/** The addtime (order_time for mall orders) of the newest order of the list. */
	private static long newest(JSONObject user, String kind) throws JSONException {
		long max = 0;
		for (JSONObject order : MoneyActs.list(Store.records(user, kind))) {
			max = Math.max(max, time(kind, order));
		}
		return max;
	}

	private static int unseen(JSONObject user, String kind) throws JSONException {
		long seen = Long.parseLong(user.getJSONObject("order_seen").optString(kind, "0"));
		int n = 0;
		for (JSONObject order : MoneyActs.list(Store.records(user, kind))) {
			if (time(kind, order) > seen) {
				n++;
			}
		}
		return n;
	}

	private static long time(String kind, JSONObject order) {
		return order.optLong(kind.equals("dingdan") ? "addtime" : "order_time");
	}
}
