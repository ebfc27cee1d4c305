/*
 * Acts of the other version's 我的 page (WoDeActivity) for the backend stand-in (see BackendServer).
 * act=user op=order_new: the user's orders newer than the last look at each tab (taobao_count,
 * tmall_count), like op=order_count but marking no tab seen.
 */
package backend;

import org.json.JSONObject;

public class Wode2Acts {
	static void register(BackendServer server) {
		Store store = server.store;
		server.on("user:order_new", p -> {
			JSONObject user = store.user(p);
			if (user == null) {
				return UserActs.RELOGIN;
			}
			JSONObject seen = user.optJSONObject("order_seen");
			JSONObject out = new JSONObject();
			for (String kind : new String[] { "dingdan", "tmall_dingdan" }) {
				long last = seen == null ? 0 : seen.optLong(kind);
				int n = 0;
				for (JSONObject order : MoneyActs.list(Store.records(user, kind))) {
					if (order.optLong(kind.equals("dingdan") ? "addtime" : "order_time") > last) {
						n++;
					}
				}
				out.put(kind.equals("dingdan") ? "taobao_count" : "tmall_count", String.valueOf(n));
			}
			return out.toString();
		});
	}
}
