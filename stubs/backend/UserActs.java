/*
 * User acts of the backend stand-in (see BackendServer): user, sign.
 */
package backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserActs {
	static final String RELOGIN = Store.msg("401", "登录已失效,请重新登录");

	static void register(BackendServer server) {
		Store store = server.store;
		server.on("user", p -> {
			JSONObject user = store.user(p);
			return user == null ? RELOGIN : Store.publicUser(user).toString();
		});
		server.on("sign", p -> {
			JSONObject user = store.user(p);
			if (user == null) {
				return RELOGIN;
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if (today.equals(user.optString("sign_date"))) {
				return Store.msg("0", "今天已经签到过了,明天再来吧");
			}
			user.put("sign_date", today);
			user.put("jifenbao", String.valueOf(user.optInt("jifenbao") + 1));
			return Store.msg("1", "签到成功,获得1个集分宝");
		});
	}
}
