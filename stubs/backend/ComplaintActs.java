/*
 * Complaint acts of the backend stand-in (see BackendServer): act=user op=shensu_list, the user's
 * order complaints (申诉记录), newest first, paged. Each user's complaints are the "shensu"
 * records, seeded from complaint.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComplaintActs {
	static void register(BackendServer server) {
		Store store = server.store;
		JSONObject seed = Store.load("complaint.json").optJSONObject("users");
		try {
			for (Iterator<String> uids = seed.keys(); uids.hasNext();) {
				String uid = uids.next();
				JSONArray from = seed.getJSONObject(uid).getJSONArray("shensu");
				for (int i = 0; i < from.length(); i++) {
					Store.records(store.findUser("uid", uid), "shensu").put(new JSONObject(from.getJSONObject(i).toString()));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("backend seed complaint.json", e);
		}
		server.on("user:shensu_list", p -> {
			JSONObject user = store.user(p);
			if (user == null) {
				return UserActs.RELOGIN;
			}
			JSONArray all = Store.records(user, "shensu");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < all.length(); i++) {
				list.add(all.getJSONObject(i));
			}
			return Store.page(list, p);
		});
	}
}
