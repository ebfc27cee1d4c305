/*
 * Sends HTTP GET and POST requests with form-encoded parameters and turns the responses into
 * strings or JSON. doGetString underlies both doGetJSON methods: it records through NetConnect
 * whether its request hit an IOException. Those methods read that flag right after the call and
 * return null when the request failed. sendGet and sendPost join all response lines, print any
 * exception and parse the text as a JSON object, without touching the flag.
 */
package com.zenretro.wahuasuan.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	// 	JSON,ARRAY
	public static String[] doGetJSONArrayArray(String urlStr, Map<String, Object> params) {

		// Returns null on a failed request or any parse error, and an empty array for an empty
		// response. Every element must be a JSON object, or getJSONObject throws and null is
		// returned. Example: [{"a":1},{"b":2}] becomes two strings.
		String[] result = null;
		try {
			String re_json = doGetString(urlStr, params);
			if (NetConnect.getNetConnect()) {
				if (!re_json.equals("")) {
					JSONArray json_array = new JSONArray(re_json);
					result = new String[json_array.length()];
					for (int i = 0; i < result.length; i++) {
						result[i] = json_array.getJSONObject(i).toString();
					}
				} else {
					result = new String[0];
				}
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	// JSON,OBJECT
	public static String[] doGetJSONObjectArray(String urlStr, Map<String, Object> params) {
		// Does no parsing: a non-empty response is returned as the single element, unchecked as
		// JSON.
		String result[] = null;
		String re_json = doGetString(urlStr, params);
		if (NetConnect.getNetConnect()) {
			if (!re_json.equals("")) {
				result = new String[] { re_json };
			} else {
				result = new String[0];
			}
		}
		return result;
	}

	// STRING
	public static String doGetString(String urlStr, Map<String, Object> params) {
		URL url = null;
		HttpURLConnection connection = null;
		String result = "";

		try {
			// The flag is reset before each request and cleared by the catch below. Callers read
			// it after this method returns.
			NetConnect.setNetConnect();
			// 1. 重新拼接URL
			String paramStr = prepareParam(params);
			if (paramStr.trim().length() > 0) {
				// Example: params {page: 2} turn urlStr u into u?page=2.
				urlStr += ("?" + paramStr);
			}

			// 2. 设置连接属性
			url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
			connection.setConnectTimeout(60000);

			// 3. 连接服务器
			connection.connect();

			// 4. 读取服务器返回值（只保留最后一行）
			String line;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
				while ((line = reader.readLine()) != null) {
					// Each line overwrites the previous one, so a multi-line body yields only its
					// last line. An empty body or a failure yields an empty string.
					result = line;
				}
			}

		} catch (IOException e) {
			// Only an IOException clears the flag. MalformedURLException is one, so a bad URL also
			// reads as disconnected.
			NetConnect.setNetDisConnect();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	public static JSONObject sendGet(String url, Map<String, Object> params) throws JSONException {

		String result = "";
		BufferedReader in = null;
		try {
			// 1. 重新拼接URL
			String paramStr = prepareParam(params);
			if (paramStr.trim().length() > 0) {
				url += ("?" + paramStr);
			}

			// 2. 设置连接属性
			URL realUrl = new URL(url);
			URLConnection connection = realUrl.openConnection();
			// 设置通用的请求属性
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

			connection.setConnectTimeout(60000);

			// 3. 连接服务器
			connection.connect();

			// 4. 读取服务器返回值
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are joined without separators.
				result += line;
			}

		} catch (Exception e) {
			// A failure is only printed, and the text read so far stays in result. An empty result
			// makes the method return null.
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// 5. 将返回值转化成JSONOject
		JSONObject json = null;
		if (!result.equals("")) {
			// Non-empty text that is not a JSON object throws JSONException to the caller.
			json = new JSONObject(result);
		}
		return json;
	}

	public static JSONObject sendPost(String url, Map<String, Object> params) throws JSONException {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		// The parameters are sent as the request body, not appended to the URL.
		String param = prepareParam(params);
		try {
			// 1. 创建URL
			URL realUrl = new URL(url);

			// 2. 设置连接属性
			URLConnection conn = realUrl.openConnection();
			// 连接超时
			conn.setConnectTimeout(60000);
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);

			// 3. 连接服务器
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(param);// Post 操作
			// flush输出流的缓冲
			out.flush();
			// 4. 读取服务器返回值
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// 5. 将返回值转化成JSONOject
		JSONObject json = null;
		if (!result.equals("")) {
			json = new JSONObject(result);
		}
		return json;
	}

	private static String prepareParam(Map<String, Object> params) {
		StringBuffer sb = new StringBuffer();
		if (params == null || params.isEmpty()) {
			return "";
		}
		for (String key : params.keySet()) {
			// Only values are URL-encoded, using the platform's default charset. Keys are appended
			// as given, and a null value becomes the text null. Example: {q: "a b", n: 3} gives
			// q=a+b&n=3, in keySet order.
			String value = URLEncoder.encode(String.valueOf(params.get(key)));
			// The first pair gets no leading &.
			if (sb.length() < 1) {
				sb.append(key).append("=").append(value);
			} else {
				sb.append("&").append(key).append("=").append(value);
			}
		}
		return sb.toString();
	}

}
