/*
 * Stand-in for the app's server (HelpConfig.apiUrl, /shell/android.php), which can't be had here.
 * A small com.sun.net.httpserver server on 127.0.0.1 that answers by `act` (and `op` for
 * act=user) from the GET query or a form POST body, one line per answer (HttpUtils keeps
 * only the last line). Its store lives in memory, seeded from stubs/backend/seed.json. Each area
 * of the app registers its acts in its own class (GoodsActs, UserActs, ...).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
	/** One action of the server: the request's fields in, one line of answer out. */
	public interface Act {
		String answer(Map<String, String> p) throws Exception;
	}

	public final Store store;
	private final Map<String, Act> acts = new HashMap<String, Act>();
	private HttpServer server;

	public BackendServer(Store store) {
		this.store = store;
		GoodsActs.register(this);
		UserActs.register(this);
		ComplaintActs.register(this);
		Complaint2Acts.register(this);
		UserCentreActs.register(this);
		RebateActs.register(this);
		MoneyActs.register(this);
		Money2Acts.register(this);
		Invite2Acts.register(this);
		Profile2Acts.register(this);
		Account2Acts.register(this);
		Wode2Acts.register(this);
	}

	/** Registers an act; "user:op" names an op of act=user. */
	public void on(String name, Act act) {
		acts.put(name, act);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer backend = new BackendServer(Store.seeded());
		backend.listen(port);
		return backend;
	}

	public void listen(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "text/html; charset=UTF-8";
		int status = 200;
		try {
			if (path.endsWith("/shell/android.php")) {
				Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
				if ("POST".equals(exchange.getRequestMethod())) {
					p.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
				}
				body = (answer(p) + "\n").getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith(".apk")) {
				body = store.updateFile();
				type = "application/vnd.android.package-archive";
			} else if (path.matches(".*\\.(jpg|jpeg|png|gif)$")) {
				body = Images.placeholder(path);
				type = "image/png";
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The answer to one request of the app's API. */
	public String answer(Map<String, String> p) throws Exception {
		String act = p.getOrDefault("act", "");
		Act handler = acts.get("user".equals(act) && p.containsKey("op") ? "user:" + p.get("op") : act);
		if (handler == null) {
			return Store.msg("404", "unknown act " + act);
		}
		synchronized (store) {
			return handler.answer(p);
		}
	}

	static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
