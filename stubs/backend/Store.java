/*
 * The backend stand-in's store (see BackendServer): goods, users and each user's records, in
 * memory, seeded from seed.json beside this file.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Store {
	public final List<JSONObject> goods = new ArrayList<JSONObject>();
	public final List<JSONObject> users = new ArrayList<JSONObject>();
	/** The newest app: versionName|versionCode|date|notes|more notes. */
	public String version = "1.0|1|2026-12-01|当前已是最新版本|";
	public final JSONObject seed;

	public Store(JSONObject seed) throws JSONException {
		this.seed = seed;
		long now = System.currentTimeMillis() / 1000;
		JSONArray list = seed.getJSONArray("goods");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = new JSONObject(list.getJSONObject(i).toString());
			// starts_in: seconds from now, so that the seed keeps its meaning on any day.
			item.put("starttime", String.valueOf(now + item.optLong("starts_in")));
			item.remove("starts_in");
			goods.add(item);
		}
		list = seed.getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			users.add(new JSONObject(list.getJSONObject(i).toString()));
		}
	}

	public static Store seeded() {
		try {
			return new Store(load("seed.json"));
		} catch (JSONException e) {
			throw new IllegalStateException("backend seed", e);
		}
	}

	/** A seed file beside seed.json, for the acts of one area. */
	public static JSONObject load(String name) {
		try (InputStream in = Store.class.getResourceAsStream("/backend/" + name)) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("backend seed " + name, e);
		}
	}

	/** {code, msg}: the server's usual answer to an action. */
	public static String msg(String code, String msg) {
		try {
			return new JSONObject().put("code", code).put("msg", msg).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user the request's login fields name, or null. */
	public JSONObject user(Map<String, String> p) {
		String uid = p.get("uid");
		if (uid == null) {
			return null;
		}
		for (JSONObject user : users) {
			if (!uid.equals(user.optString("uid"))) {
				continue;
			}
			String type = p.getOrDefault("logintype", "");
			if (type.isEmpty() || "null".equals(type)) {
				return user.optString("pass").equals(p.get("loginpass")) ? user : null;
			}
			return (type + ":" + p.get("loginkey")).equals(user.optString("kjkey")) ? user : null;
		}
		return null;
	}

	public JSONObject findUser(String field, String value) {
		for (JSONObject user : users) {
			if (user.optString(field).equals(value)) {
				return user;
			}
		}
		return null;
	}

	/** The user record as the app receives it: without the server's own fields. */
	public static JSONObject publicUser(JSONObject user) throws JSONException {
		JSONObject copy = new JSONObject(user.toString());
		copy.remove("pass");
		copy.remove("kjkey");
		copy.remove("records");
		return copy;
	}

	/** A user's record list of one kind (orders, income, ...), made on first use. */
	public static JSONArray records(JSONObject user, String kind) throws JSONException {
		JSONObject all = user.optJSONObject("records");
		if (all == null) {
			all = new JSONObject();
			user.put("records", all);
		}
		JSONArray list = all.optJSONArray(kind);
		if (list == null) {
			list = new JSONArray();
			all.put(kind, list);
		}
		return list;
	}

	/** Page `page` (from 1) of `pagesize` items of the list, as a JSON array. */
	public static String page(List<JSONObject> list, Map<String, String> p) {
		int page = Math.max(1, parse(p.get("page"), 1));
		int size = Math.max(1, parse(p.get("pagesize"), 10));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
			out.put(list.get(i));
		}
		return out.toString();
	}

	static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The file served at HelpConfig.downurl. */
	public byte[] updateFile() {
		return ("update of " + version).getBytes(StandardCharsets.UTF_8);
	}
}
