/*
 * Profile acts of the backend stand-in (see BackendServer), for the other version's EditNickName,
 * EditPass, WanShan, YanZheng and YiJian screens:
 * - act=rename (nickname) changes the nickname; act=repass (oldpass, pass, re_pass) the password.
 * - act=phonecode (phone, type 1 SMS / 2 voice, op old|bind) sends a code to the user's bound phone
 *   (op=old) or to a phone to bind (op=bind); each code is logged in the user's "sms" records, the
 *   same SMS gateway log Complaint2Acts keeps. act=bindphone op=check (phone, code) verifies the
 *   bound phone (the server remembers that until the bind); op=bind (phone, code) binds the phone
 *   (phone, is_phone "1"), and a user who has a phone must have verified it first. A code counts
 *   when it is the phone's latest for that use, unused and not older than ten minutes.
 * - act=feedback (qq, email, feedback) files feedback in the user's "feedback" records (or the
 *   guests' list when nobody is logged in).
 * Seed (profile2.json): nicknames by uid and the length limits; every user gets phone "" and
 * is_phone "0" unless the seed has a phone.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Profile2Acts {
	static final long CODE_LIFE = 600;
	private static final SecureRandom random = new SecureRandom();
	private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

	static void register(BackendServer server) {
		Store store = server.store;
		JSONObject seed = Store.load("profile2.json");
		JSONObject profiles = seed.optJSONObject("profiles");
		try {
			for (JSONObject user : store.users) {
				JSONObject profile = profiles.optJSONObject(user.optString("uid"));
				for (Iterator<String> keys = profile == null ? null : profile.keys(); keys != null && keys.hasNext();) {
					String key = keys.next();
					if (!user.has(key)) {
						user.put(key, profile.get(key));
					}
				}
				if (!user.has("phone")) {
					user.put("phone", "");
				}
				if (!user.has("is_phone")) {
					user.put("is_phone", user.optString("phone").isEmpty() ? "0" : "1");
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("backend seed profile2.json", e);
		}
		JSONArray guests = new JSONArray();
		Map<String, String> checked = new HashMap<String, String>();
		server.on("rename", p -> rename(store, seed, p));
		server.on("repass", p -> repass(store, p));
		server.on("phonecode", p -> phoneCode(store, p));
		server.on("bindphone", p -> bindPhone(store, checked, p));
		server.on("feedback", p -> feedback(store, seed, guests, p));
	}

	static String rename(Store store, JSONObject seed, Map<String, String> p) throws JSONException {
		JSONObject user = store.user(p);
		if (user == null) {
			return UserActs.RELOGIN;
		}
		String nickname = p.getOrDefault("nickname", "").trim();
		if (nickname.isEmpty()) {
			return Store.msg("0", "请输入昵称");
		}
		if (nickname.length() > seed.optInt("nickname_max")) {
			return Store.msg("0", "昵称不能超过" + seed.optInt("nickname_max") + "个字");
		}
		JSONObject other = store.findUser("nickname", nickname);
		if (other != null && other != user) {
			return Store.msg("0", "该昵称已被使用");
		}
		user.put("nickname", nickname);
		return Store.msg("1", "修改昵称成功");
	}

	static String repass(Store store, Map<String, String> p) throws JSONException {
		JSONObject user = store.user(p);
		if (user == null) {
			return UserActs.RELOGIN;
		}
		String oldpass = p.getOrDefault("oldpass", ""), pass = p.getOrDefault("pass", "");
		if (!oldpass.equals(user.optString("pass"))) {
			return Store.msg("0", "原密码错误");
		}
		if (pass.length() < 6) {
			return Store.msg("0", "密码不能少于6位");
		}
		if (!pass.equals(p.get("re_pass"))) {
			return Store.msg("0", "两次输入的密码不一致");
		}
		if (pass.equals(oldpass)) {
			return Store.msg("0", "新密码不能与原密码相同");
		}
		user.put("pass", pass);
		return Store.msg("1", "修改密码成功");
	}

	/** Why `phone` can't be bound to `user`, or null. */
	static String bindable(Store store, JSONObject user, String phone) {
		if (!phone.matches("1\\d{10}")) {
			return "手机号码格式不正确";
		}
		if (phone.equals(user.optString("phone"))) {
			return "该手机号已绑定当前账号";
		}
		return store.findUser("phone", phone) != null ? "该手机号已被其他账号绑定" : null;
	}

	static String phoneCode(Store store, Map<String, String> p) throws JSONException {
		JSONObject user = store.user(p);
		if (user == null) {
			return UserActs.RELOGIN;
		}
		String phone = p.getOrDefault("phone", "").trim(), op = p.getOrDefault("op", "");
		String wrong;
		if ("old".equals(op)) {
			wrong = user.optString("phone").isEmpty() || !phone.equals(user.optString("phone")) ? "手机号码与绑定的手机号不一致" : null;
		} else if ("bind".equals(op)) {
			wrong = bindable(store, user, phone);
		} else {
			wrong = "unknown op";
		}
		if (wrong != null) {
			return Store.msg("0", wrong);
		}
		boolean sms = "1".equals(p.get("type"));
		Store.records(user, "sms").put(new JSONObject().put("phone", phone).put("type", sms ? "1" : "2").put("use", op)
				.put("code", String.format("%06d", random.nextInt(1000000))).put("time", System.currentTimeMillis() / 1000)
				.put("used", "0"));
		return Store.msg("1", sms ? "验证码已发送，请查收短信" : "语音验证码已发送，请注意接听来电");
	}

	/** Uses up the code when it is the latest for that use and phone, unused and fresh; the error otherwise. */
	static String useCode(JSONObject user, String use, String phone, String code) throws JSONException {
		if (code.isEmpty()) {
			return "请输入验证码";
		}
		JSONArray sent = Store.records(user, "sms");
		JSONObject latest = null;
		for (int i = 0; i < sent.length(); i++) {
			JSONObject sms = sent.getJSONObject(i);
			if (use.equals(sms.optString("use")) && phone.equals(sms.optString("phone"))) {
				latest = sms;
			}
		}
		if (latest == null || "1".equals(latest.optString("used")) || !latest.optString("code").equals(code)) {
			return "验证码错误";
		}
		if (System.currentTimeMillis() / 1000 - latest.optLong("time") > CODE_LIFE) {
			return "验证码已过期，请重新获取";
		}
		latest.put("used", "1");
		return null;
	}

	static String bindPhone(Store store, Map<String, String> checked, Map<String, String> p) throws JSONException {
		JSONObject user = store.user(p);
		if (user == null) {
			return UserActs.RELOGIN;
		}
		String phone = p.getOrDefault("phone", "").trim(), code = p.getOrDefault("code", "").trim();
		String old = user.optString("phone");
		if ("check".equals(p.get("op"))) {
			if (old.isEmpty() || !phone.equals(old)) {
				return Store.msg("0", "手机号码与绑定的手机号不一致");
			}
			String wrong = useCode(user, "old", phone, code);
			if (wrong != null) {
				return Store.msg("0", wrong);
			}
			checked.put(user.optString("uid"), old);
			return Store.msg("1", "原手机号验证成功，请设置新手机号");
		}
		String wrong = bindable(store, user, phone);
		if (wrong == null && !old.isEmpty() && !old.equals(checked.get(user.optString("uid")))) {
			wrong = "请先验证原手机号";
		}
		if (wrong == null) {
			wrong = useCode(user, "bind", phone, code);
		}
		if (wrong != null) {
			return Store.msg("0", wrong);
		}
		user.put("phone", phone);
		user.put("is_phone", "1");
		checked.remove(user.optString("uid"));
		return new JSONObject(Store.msg("1", old.isEmpty() ? "手机号绑定成功" : "手机号修改成功")).put("phone", phone).toString();
	}

	static String feedback(Store store, JSONObject seed, JSONArray guests, Map<String, String> p) throws JSONException {
		String content = p.getOrDefault("feedback", "").trim();
		String qq = p.getOrDefault("qq", "").trim(), email = p.getOrDefault("email", "").trim();
		if (content.isEmpty()) {
			return Store.msg("0", "请填写反馈内容");
		}
		if (content.length() > seed.optInt("feedback_max")) {
			return Store.msg("0", "反馈内容不能超过" + seed.optInt("feedback_max") + "个字");
		}
		if (qq.isEmpty() && email.isEmpty()) {
			return Store.msg("0", "请填写QQ或邮箱");
		}
		if (!qq.isEmpty() && !qq.matches("[1-9]\\d{4,10}")) {
			return Store.msg("0", "QQ号码格式不正确");
		}
		if (!email.isEmpty() && !email.matches(EMAIL)) {
			return Store.msg("0", "邮箱格式不正确");
		}
		JSONObject user = store.user(p);
		JSONArray list = user == null ? guests : Store.records(user, "feedback");
		list.put(new JSONObject().put("qq", qq).put("email", email).put("feedback", content)
				.put("add_time", String.valueOf(System.currentTimeMillis() / 1000)));
		return Store.msg("1", "反馈提交成功，感谢您的宝贵意见");
	}
}
