/*
 * Order complaint and password recovery acts of the backend stand-in (see BackendServer), for the
 * other version's ZhaoHuiOne, ZhaoHui and ZhaoHuiPwd screens:
 * - act=user op=shensu (orderid, content) files a complaint; op=shensu_buchong (orderid, content,
 *   image: the picture as base64) files the supplementary form, added to the order's pending
 *   complaint if there is one. Both land in the user's "shensu" records, newest first, which
 *   op=shensu_list (ComplaintActs) pages.
 * - act=findpass_code (phone, type 1 SMS / 2 voice) sends a recovery code to the phone a user has;
 *   each code sent is logged in that user's "sms" records (the SMS gateway's log). act=findpass
 *   (phone, code, pass) sets the new password when the code is the phone's latest, unused and not
 *   older than ten minutes.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

public class Complaint2Acts {
	static final long CODE_LIFE = 600;
	private static final SecureRandom random = new SecureRandom();

	static void register(BackendServer server) {
		Store store = server.store;
		server.on("user:shensu", p -> shensu(store, p, false));
		server.on("user:shensu_buchong", p -> shensu(store, p, true));
		server.on("findpass_code", p -> code(store, p));
		server.on("findpass", p -> findpass(store, p));
	}

	private static String shensu(Store store, Map<String, String> p, boolean buchong) throws Exception {
		JSONObject user = store.user(p);
		if (user == null) {
			return UserActs.RELOGIN;
		}
		String orderid = p.getOrDefault("orderid", "").trim();
		String content = p.getOrDefault("content", "").trim();
		String image = p.getOrDefault("image", "");
		if (orderid.isEmpty()) {
			return Store.msg("0", "请输入订单号");
		}
		if (!orderid.matches("\\d{6,20}")) {
			return Store.msg("0", "订单号格式不正确");
		}
		if (buchong && content.isEmpty() && image.isEmpty()) {
			return Store.msg("0", "请填写申诉说明或添加图片");
		}
		if (!image.isEmpty()) {
			try {
				if (Base64.getDecoder().decode(image).length == 0) {
					return Store.msg("0", "图片格式不正确");
				}
			} catch (IllegalArgumentException e) {
				return Store.msg("0", "图片格式不正确");
			}
		}
		JSONArray all = Store.records(user, "shensu");
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		int maxId = 0;
		JSONObject pending = null;
		for (int i = 0; i < all.length(); i++) {
			JSONObject rec = all.getJSONObject(i);
			maxId = Math.max(maxId, rec.optInt("id"));
			if (pending == null && orderid.equals(rec.optString("orderid")) && "0".equals(rec.optString("chuli_time"))) {
				pending = rec;
			}
		}
		if (pending != null) {
			if (!buchong) {
				return Store.msg("2", "该订单正在申诉中，请补充申诉信息");
			}
			JSONObject more = new JSONObject().put("content", content).put("pic", image).put("add_time", now);
			JSONArray list = pending.optJSONArray("buchong");
			pending.put("buchong", (list == null ? new JSONArray() : list).put(more));
			return Store.msg("1", "补充申诉信息已提交，请耐心等待处理");
		}
		JSONObject rec = new JSONObject().put("id", String.valueOf(maxId + 1)).put("orderid", orderid).put("content", content)
				.put("pic", image).put("add_time", now).put("chuli_time", "0").put("chuli_remark", "");
		JSONArray fresh = new JSONArray().put(rec);
		for (int i = 0; i < all.length(); i++) {
			fresh.put(all.get(i));
		}
		user.getJSONObject("records").put("shensu", fresh);
		return Store.msg("1", "申诉已提交，请耐心等待处理");
	}

	private static String code(Store store, Map<String, String> p) throws Exception {
		String phone = p.getOrDefault("phone", "").trim();
		if (!phone.matches("1\\d{10}")) {
			return Store.msg("0", "手机号码格式不正确");
		}
		JSONObject user = store.findUser("phone", phone);
		if (user == null) {
			return Store.msg("0", "该手机号未绑定账号");
		}
		boolean sms = "1".equals(p.get("type"));
		String code = String.format("%06d", random.nextInt(1000000));
		Store.records(user, "sms").put(new JSONObject().put("phone", phone).put("type", sms ? "1" : "2").put("use", "findpass")
				.put("code", code).put("time", System.currentTimeMillis() / 1000).put("used", "0"));
		return Store.msg("1", sms ? "验证码已发送，请查收短信" : "语音验证码已发送，请注意接听来电");
	}

	private static String findpass(Store store, Map<String, String> p) throws Exception {
		String phone = p.getOrDefault("phone", "").trim();
		String pass = p.getOrDefault("pass", "");
		JSONObject user = phone.isEmpty() ? null : store.findUser("phone", phone);
		if (user == null) {
			return Store.msg("0", "该手机号未绑定账号");
		}
		if (pass.length() < 6) {
			return Store.msg("0", "新密码不能少于6位");
		}
		JSONArray sent = Store.records(user, "sms");
		JSONObject latest = null;
		for (int i = 0; i < sent.length(); i++) {
			JSONObject sms = sent.getJSONObject(i);
			if ("findpass".equals(sms.optString("use")) && phone.equals(sms.optString("phone"))) {
				latest = sms;
			}
		}
		if (latest == null || "1".equals(latest.optString("used")) || !latest.optString("code").equals(p.get("code"))) {
			return Store.msg("0", "验证码错误");
		}
		if (System.currentTimeMillis() / 1000 - latest.optLong("time") > CODE_LIFE) {
			return Store.msg("0", "验证码已过期，请重新获取");
		}
		latest.put("used", "1");
		user.put("pass", pass);
		return Store.msg("1", "密码已重置，请使用新密码登录");
	}
}
