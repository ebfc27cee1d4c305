/*
 * User-centre acts of the backend stand-in (see BackendServer): login, signup, kjlogin (QQ, Taobao
 * and Sina quick login), wanshan, user_level, alipay, user op=fav and fav op=add/del/search.
 * Users, passwords, quick-login keys (field kjkey = "<wbtype>:<openid>"), levels, Alipay accounts and
 * favourites live in the store's users; the level conditions, each user's rebates so far and the
 * seed favourites come from usercentre.json; valid invited friends are counted as act=user
 * op=invites_count counts them.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCentreActs {
	static void register(BackendServer server) {
		Store store = server.store;
		JSONObject seed = Store.load("usercentre.json");
		JSONObject favs = seed.optJSONObject("favs");
		try {
			for (JSONObject user : store.users) {
				JSONArray list = favs.optJSONArray(user.optString("uid"));
				for (int i = 0; list != null && i < list.length(); i++) {
					Store.records(user, "fav").put(new JSONObject(list.getJSONObject(i).toString()));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("backend seed usercentre.json", e);
		}
		server.on("login", p -> login(store, p));
		server.on("signup", p -> signup(store, p));
		server.on("kjlogin", p -> kjlogin(store, p));
		server.on("wanshan", p -> wanshan(store, p));
		server.on("user_level", p -> level(server, seed, p));
		server.on("alipay", p -> alipay(store, p));
		server.on("user:fav", p -> {
			JSONObject user = store.user(p);
			if (user == null) {
				return UserActs.RELOGIN;
			}
			JSONArray all = Store.records(user, "fav");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = all.length() - 1; i >= 0; i--) {
				list.add(all.getJSONObject(i));
			}
			return Store.page(list, p);
		});
		server.on("fav", p -> fav(store, p));
	}

	static String login(Store store, Map<String, String> p) throws JSONException {
		String name = p.getOrDefault("username", "").trim(), pass = p.getOrDefault("pass", "");
		if (name.isEmpty()) {
			return Store.msg("0", "请输入用户名");
		}
		if (pass.isEmpty()) {
			return Store.msg("0", "请输入密码");
		}
		JSONObject user = store.findUser("username", name);
		if (user == null || !pass.equals(user.optString("pass"))) {
			return Store.msg("0", "用户名或密码错误");
		}
		return Store.publicUser(user).toString();
	}

	static String signup(Store store, Map<String, String> p) throws JSONException {
		String name = p.getOrDefault("username", "").trim(), pass = p.getOrDefault("pass", "");
		String email = p.getOrDefault("email", "").trim();
		String wrong = check(store, null, name, email, pass);
		if (wrong != null) {
			return Store.msg("0", wrong);
		}
		JSONObject user = newUser(store, name, email);
		user.put("pass", pass);
		return Store.publicUser(user).toString();
	}

	/** The first rule that name, email and password break (for `self`, who may keep his own), or null. */
	static String check(Store store, JSONObject self, String name, String email, String pass) {
		if (name.isEmpty()) {
			return "请输入用户名";
		}
		if (pass.isEmpty()) {
			return "请输入密码";
		}
		if (email.isEmpty()) {
			return "请输入电子邮箱";
		}
		if (pass.length() < 6) {
			return "密码不能少于6位";
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return "邮箱格式不正确";
		}
		JSONObject other = store.findUser("username", name);
		if (other != null && other != self) {
			return "用户名已存在";
		}
		other = store.findUser("email", email);
		if (other != null && other != self) {
			return "该邮箱已注册";
		}
		return null;
	}

	static JSONObject newUser(Store store, String name, String email) throws JSONException {
		int uid = 0;
		for (JSONObject user : store.users) {
			uid = Math.max(uid, user.optInt("uid"));
		}
		JSONObject user = new JSONObject();
		user.put("uid", String.valueOf(uid + 1));
		user.put("username", name);
		user.put("email", email);
		user.put("cash", "0.00");
		user.put("jifenbao", "0");
		user.put("alipay", "");
		user.put("alipay_name", "");
		user.put("fanli_level", "0");
		user.put("phone", "");
		user.put("is_phone", "0");
		store.users.add(user);
		return user;
	}

	/** Quick login: the account of that QQ/Taobao/Sina user, made on the first login. */
	static String kjlogin(Store store, Map<String, String> p) throws JSONException {
		String type = p.getOrDefault("wbtype", ""), key = p.getOrDefault("key", "");
		String openid = key.split("\\|")[0];
		if (!type.matches("tencent|taobao|sina")) {
			return Store.msg("0", "不支持的登录方式");
		}
		if (openid.isEmpty() || "null".equals(openid)) {
			return Store.msg("0", "授权信息无效,请重新授权");
		}
		JSONObject user = store.findUser("kjkey", type + ":" + openid);
		if (user == null) {
			String name = p.getOrDefault("username", "").trim();
			user = newUser(store, name, "");
			if (name.isEmpty() || store.findUser("username", name) != user) {
				user.put("username", type + "_" + user.getString("uid"));
			}
			user.put("kjkey", type + ":" + openid);
		}
		return Store.publicUser(user).toString();
	}

	/** A quick-login user sets name, e-mail and password; the answer is the user record. */
	static String wanshan(Store store, Map<String, String> p) throws JSONException {
		JSONObject user = store.user(p);
		if (user == null) {
			return UserActs.RELOGIN;
		}
		if (!user.optString("email").isEmpty()) {
			return Store.msg("0", "您的资料已经完善");
		}
		String name = p.getOrDefault("username", "").trim(), pass = p.getOrDefault("pass", "");
		String email = p.getOrDefault("email", "").trim();
		String wrong = check(store, user, name, email, pass);
		if (wrong == null && !pass.equals(p.get("re_pass"))) {
			wrong = "两次输入的密码不一致";
		}
		if (wrong != null) {
			return Store.msg("0", wrong);
		}
		user.put("username", name);
		user.put("email", email);
		user.put("pass", pass);
		return Store.publicUser(user).toString();
	}

	/** Upgrade to post_level: 200 when the user meets its condition, 402 with the condition if not. */
	static String level(BackendServer server, JSONObject seed, Map<String, String> p) throws Exception {
		JSONObject user = server.store.user(p);
		if (user == null) {
			return UserActs.RELOGIN;
		}
		JSONArray levels = seed.getJSONArray("levels");
		int dj = Store.parse(p.get("post_level"), -1);
		if (dj <= user.optInt("fanli_level") || dj >= levels.length()) {
			return Store.msg("0", "只能升级到更高的等级");
		}
		JSONObject cond = levels.getJSONObject(dj);
		Map<String, String> count = new HashMap<String, String>(p);
		count.put("act", "user");
		count.put("op", "invites_count");
		int invites = new JSONObject(server.answer(count)).optInt("yx_total");
		double fanli = seed.getJSONObject("fanli").optDouble(user.optString("uid"), 0);
		JSONObject answer = new JSONObject().put("dj", String.valueOf(dj));
		if (invites > cond.getInt("invites") || fanli > cond.getDouble("fanli")) {
			user.put("fanli_level", String.valueOf(dj));
			return answer.put("code", "200").put("msg", "升级成功").toString();
		}
		return answer.put("code", "402").put("msg", String.format("有效邀请好友数大于%d，或 累积返利大于%d元。您已有%d位有效邀请好友，累积返利%.2f元。",
				cond.getInt("invites"), cond.getInt("fanli"), invites, fanli)).toString();
	}

	/** Binds an Alipay account (alipay is sent only while none is bound); afterwards only the name changes. */
	static String alipay(Store store, Map<String, String> p) throws JSONException {
		JSONObject user = store.user(p);
		if (user == null) {
			return UserActs.RELOGIN;
		}
		String account = p.getOrDefault("alipay", "").trim(), name = p.getOrDefault("alipay_name", "").trim();
		boolean bound = !user.optString("alipay").isEmpty();
		if (!bound && account.isEmpty()) {
			return Store.msg("0", "请输入支付宝账号");
		}
		if (bound && !account.isEmpty() && !account.equals(user.optString("alipay"))) {
			return Store.msg("0", "已绑定的支付宝账号不能修改");
		}
		if (!bound && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+|1\\d{10}")) {
			return Store.msg("0", "支付宝账号格式不正确");
		}
		JSONObject other = store.findUser("alipay", account);
		if (!bound && other != null && other != user) {
			return Store.msg("0", "该支付宝账号已被其他用户绑定");
		}
		if (name.isEmpty()) {
			return Store.msg("0", "请输入支付宝实名认证的姓名");
		}
		if (!bound) {
			user.put("alipay", account);
		}
		user.put("alipay_name", name);
		return Store.msg("1", bound ? "修改支付宝姓名成功" : "绑定支付宝成功");
	}

	/** Favourites: add (405 when it is one already), del, search (answers 1 or 0). */
	static String fav(Store store, Map<String, String> p) throws JSONException {
		JSONObject user = store.user(p);
		if (user == null) {
			return UserActs.RELOGIN;
		}
		String pid = p.getOrDefault("pid", "");
		JSONArray favs = Store.records(user, "fav");
		int at = -1;
		for (int i = 0; i < favs.length(); i++) {
			if (pid.equals(favs.getJSONObject(i).optString("pid"))) {
				at = i;
			}
		}
		switch (p.getOrDefault("op", "")) {
		case "search":
			return at < 0 ? "0" : "1";
		case "add":
			if (at >= 0) {
				return Store.msg("405", "已经收藏过了");
			}
			if (!goods(store, pid)) {
				return Store.msg("0", "商品不存在");
			}
			favs.put(new JSONObject().put("pid", pid).put("addtime", System.currentTimeMillis() / 1000));
			return Store.msg("1", "收藏成功");
		case "del":
			if (at < 0) {
				return Store.msg("0", "该商品不在收藏中");
			}
			favs.remove(at);
			return Store.msg("1", "取消收藏成功");
		default:
			return Store.msg("0", "unknown op");
		}
	}

	static boolean goods(Store store, String pid) {
		for (JSONObject item : store.goods) {
			if (pid.equals(item.optString("pid"))) {
				return true;
			}
		}
		return false;
	}
}
