/*
 * Account acts of the backend stand-in (see BackendServer), for the other version's Login,
 * LoginTaoBao, BangDing and BangZhu screens:
 * - act=logincode (phone, type 1 SMS / 2 voice) sends a login code to a phone; each code is logged
 *   in the phone's user's "sms" records (the SMS gateway's log the profile acts keep too), or in
 *   guestSms for a phone no account has yet. act=mobilelogin (phone, code) logs in when the code is
 *   the phone's latest login code, unused and not older than ten minutes; a new phone gets a new
 *   account. The answer is the user record with "loginkey", a session key the app sends with
 *   logintype "mobile" (kept as kjkey "mobile:<key>", so an account of another quick login can't).
 * - act=wxlogin (code, state) logs in the WeChat user of the auth code (account2.json "weixin"),
 *   an account made on the first login (kjkey "weixin:<openid>"); the answer has "openid".
 * - act=bangding op=status (tag) answers whether the user's WeChat funding account is bound
 *   (bind "1"/"0", wx_nickname) and remembers whose binding request the tag is; op=bind (tag, code)
 *   binds the WeChat user of the code to that user, as WeChat's callback does; op=unbind unbinds.
 * - act=help: customer QQ, QQ group, public account name and the FAQ (account2.json "help").
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Account2Acts {
	static final long CODE_LIFE = 600;
	private static final SecureRandom random = new SecureRandom();
	/** Login codes sent to phones no account has. */
	public static JSONArray guestSms = new JSONArray();

	static void register(BackendServer server) {
		Store store = server.store;
		JSONObject seed = Store.load("account2.json");
		JSONObject weixin = seed.optJSONObject("weixin");
		Map<String, String> tags = new HashMap<String, String>();
		guestSms = new JSONArray();
		server.on("logincode", p -> code(store, p));
		server.on("mobilelogin", p -> mobileLogin(store, p));
		server.on("wxlogin", p -> wxLogin(store, weixin, p));
		server.on("bangding", p -> bangDing(store, weixin, tags, p));
		server.on("help", p -> seed.getJSONObject("help").toString());
	}

	static String code(Store store, Map<String, String> p) throws JSONException {
		String phone = p.getOrDefault("phone", "").trim();
		if (!phone.matches("1\\d{10}")) {
			return Store.msg("0", "手机号码格式不正确");
		}
		JSONObject user = store.findUser("phone", phone);
		boolean sms = "1".equals(p.get("type"));
		(user == null ? guestSms : Store.records(user, "sms")).put(new JSONObject().put("phone", phone).put("type", sms ? "1" : "2")
				.put("use", "login").put("code", String.format("%06d", random.nextInt(1000000)))
				.put("time", System.currentTimeMillis() / 1000).put("used", "0"));
		return Store.msg("1", sms ? "验证码已发送，请查收短信" : "语音验证码已发送，请注意接听来电");
	}

	static String mobileLogin(Store store, Map<String, String> p) throws JSONException {
		String phone = p.getOrDefault("phone", "").trim(), code = p.getOrDefault("code", "").trim();
		if (phone.isEmpty()) {
			return Store.msg("0", "请输入手机号码");
		}
		if (code.isEmpty()) {
			return Store.msg("0", "请输入验证码");
		}
		JSONObject user = store.findUser("phone", phone);
		JSONArray sent = user == null ? guestSms : Store.records(user, "sms");
		JSONObject latest = null;
		for (int i = 0; i < sent.length(); i++) {
			JSONObject sms = sent.getJSONObject(i);
			if ("login".equals(sms.optString("use")) && phone.equals(sms.optString("phone"))) {
				latest = sms;
			}
		}
		if (latest == null || "1".equals(latest.optString("used")) || !latest.optString("code").equals(code)) {
			return Store.msg("0", "验证码错误");
		}
		if (System.currentTimeMillis() / 1000 - latest.optLong("time") > CODE_LIFE) {
			return Store.msg("0", "验证码已过期，请重新获取");
		}
		if (user != null && !user.optString("kjkey").isEmpty() && !user.optString("kjkey").startsWith("mobile:")) {
			return Store.msg("0", "该手机号的账号请使用原方式登录");
		}
		latest.put("used", "1");
		if (user == null) {
			user = UserCentreActs.newUser(store, phone, "");
			user.put("phone", phone);
			user.put("is_phone", "1");
		}
		String key = Long.toHexString(random.nextLong());
		user.put("kjkey", "mobile:" + key);
		return Store.publicUser(user).put("loginkey", key).toString();
	}

	static String wxLogin(Store store, JSONObject weixin, Map<String, String> p) throws JSONException {
		JSONObject wx = weixin.optJSONObject(p.getOrDefault("code", ""));
		if (wx == null || p.getOrDefault("state", "").isEmpty()) {
			return Store.msg("0", "授权信息无效,请重新授权");
		}
		String openid = wx.getString("openid");
		JSONObject user = store.findUser("kjkey", "weixin:" + openid);
		if (user == null) {
			String name = wx.getString("nickname");
			user = UserCentreActs.newUser(store, name, "");
			if (store.findUser("username", name) != user) {
				user.put("username", "weixin_" + user.getString("uid"));
			}
			user.put("kjkey", "weixin:" + openid);
		}
		return Store.publicUser(user).put("openid", openid).toString();
	}

	static String bangDing(Store store, JSONObject weixin, Map<String, String> tags, Map<String, String> p) throws JSONException {
		String op = p.getOrDefault("op", ""), tag = p.getOrDefault("tag", "");
		if ("bind".equals(op)) {
			JSONObject user = tags.containsKey(tag) ? store.findUser("uid", tags.get(tag)) : null;
			JSONObject wx = weixin.optJSONObject(p.getOrDefault("code", ""));
			if (user == null) {
				return Store.msg("0", "绑定请求已失效，请重新进入绑定页面");
			}
			if (wx == null) {
				return Store.msg("0", "授权信息无效,请重新授权");
			}
			JSONObject other = store.findUser("wx_openid", wx.getString("openid"));
			if (other != null && other != user) {
				return Store.msg("0", "该微信已绑定其他账号");
			}
			user.put("wx_openid", wx.getString("openid"));
			user.put("wx_nickname", wx.getString("nickname"));
			return Store.msg("1", "绑定微信成功");
		}
		JSONObject user = store.user(p);
		if (user == null) {
			return UserActs.RELOGIN;
		}
		if ("unbind".equals(op)) {
			if (user.optString("wx_openid").isEmpty()) {
				return Store.msg("0", "您还未绑定微信");
			}
			user.remove("wx_openid");
			user.remove("wx_nickname");
			return Store.msg("1", "解绑微信成功");
		}
		if (!tag.isEmpty()) {
			tags.put(tag, user.getString("uid"));
		}
		boolean bound = !user.optString("wx_openid").isEmpty();
		return new JSONObject(Store.msg("1", bound ? "已绑定" : "未绑定")).put("bind", bound ? "1" : "0")
				.put("wx_nickname", user.optString("wx_nickname")).toString();
	}
}
