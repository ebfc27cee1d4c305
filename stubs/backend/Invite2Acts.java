/*
 * Invitation, message and share acts of the other version, for the backend stand-in (see
 * BackendServer): act=user op=message (the user's messages, newest first, paged; seeded from
 * invite2.json as the user's "message" records), act=push (the first pushed message after the
 * app's push_id), act=yaoqing_count and act=yaoqing_money (all users' invited friends and the
 * money they earned their inviters, from rebate.json's invites) and act=share (the share texts by
 * platform; op=h the hot ones).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Invite2Acts {
	static void register(BackendServer server) {
		Store store = server.store;
		JSONObject seed = Store.load("invite2.json");
		JSONObject invites;
		try {
			invites = Store.load("rebate.json").getJSONObject("invites");
			JSONObject messages = seed.getJSONObject("messages");
			for (Iterator<String> uids = messages.keys(); uids.hasNext();) {
				String uid = uids.next();
				JSONArray from = messages.getJSONArray(uid);
				for (int i = 0; i < from.length(); i++) {
					Store.records(store.findUser("uid", uid), "message").put(new JSONObject(from.getJSONObject(i).toString()));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("backend seed invite2.json", e);
		}
		server.on("user:message", p -> {
			JSONObject user = store.user(p);
			return user == null ? UserActs.RELOGIN : Store.page(RebateActs.list(Store.records(user, "message")), p);
		});
		server.on("push", p -> {
			int after = Store.parse(p.get("push_id"), 0);
			JSONArray push = seed.getJSONArray("push");
			for (int i = 0; i < push.length(); i++) {
				if (push.getJSONObject(i).getInt("id") > after) {
					return push.getJSONObject(i).toString();
				}
			}
			return "{}";
		});
		server.on("yaoqing_count", p -> new JSONObject().put("count", String.valueOf(all(invites).size())).toString());
		server.on("yaoqing_money", p -> {
			BigDecimal money = BigDecimal.ZERO;
			for (JSONObject invite : all(invites)) {
				money = money.add(new BigDecimal(invite.optString("money", "0")));
			}
			return new JSONObject().put("money", money.setScale(2).toPlainString()).toString();
		});
		server.on("share", p -> seed.getJSONObject("h".equals(p.get("op")) ? "share_h" : "share").toString());
	}

	/** Every user's invited friends. */
	static List<JSONObject> all(JSONObject invites) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Iterator<String> uids = invites.keys(); uids.hasNext();) {
			out.addAll(RebateActs.list(invites.getJSONArray(uids.next())));
		}
		return out;
	}
}
