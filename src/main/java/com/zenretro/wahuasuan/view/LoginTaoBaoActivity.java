/*
 * Hosts a WebView that opens an OAuth authorize page with response_type=token and hands page
 * loading to TaoBaoLoginWebClient. act (default "login", replaced by the "act" extra), url and
 * preUrl are package-visible, as are the helpers isItemDetailUrl and parseItemId. A RESULT_OK from
 * a child activity finishes this one when a login exists.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenretro.wahuasuan.R;

import java.util.HashMap;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class LoginTaoBaoActivity extends BaseActivity {

	private WebView webView;

	String url = "";
	String preUrl = "";
	String act = "login";

	final boolean isItemDetailUrl(String link) {
		// Matches only when link starts with one of the four host names; a link that begins with a
		// scheme returns false.
		return link.startsWith("detail.m.tmall.com") || link.startsWith("detail.m.tmall.hk") || link.startsWith("a.m.taobao.com")
				|| link.startsWith("h5.m.taobao.com");
	}

	// Returns the "id" query parameter, or "0" when it cannot be found.
	final String parseItemId(String link) {
		// Only queries containing '=' are parsed. "x?a=1&id=42" and "x?id=42" give "42".
		// Pairs without exactly one '=' are skipped.
		String id;
		// No '?' means no query, so "0".
		if (link.indexOf("?") < 0) {
			id = "0";
		} else {
			// Only the text between the first and second '?' is parsed.
			String query = link.split("\\?")[1];
			if (query.indexOf("=") >= 0) {
				String[] pairs = query.split("\\&");
				HashMap<String, String> params = new HashMap<String, String>();
				for (String pair : pairs) {
					if (query.indexOf("=") >= 0) {
						String[] keyValue = pair.split("\\=");
						if (keyValue.length == 2) {
							// A repeated key keeps its last value, e.g. "id=1&id=2" gives "2".
							params.put(keyValue[0], keyValue[1]);
						}
					}
				}
				return params.containsKey("id") ? params.get("id") : "0";
			}
			id = "0";
		}
		return id;
	}

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.login_tb_main);

		setGoneVisibility(R.id.bg_shadow2, R.id.tb_login_webview);

	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		if (getIntent().hasExtra("act")) {
			act = getIntent().getStringExtra("act");
		}

		setGone(R.id.softkeyboard_bar);

		webView = (WebView) findViewById(R.id.tb_login_webview);

		// JavaScript and the client are set before loadUrl so the first page already uses them.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new TaoBaoLoginWebClient(this));

		webView.loadUrl("https://oauth.taobao.com/authorize?response_type=token&view=wap&redirect_uri=&client_id=YOUR_TAOBAO_APP_KEY");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only RESULT_OK is acted on, and only when isLogin is true; other results leave this
		// activity open.
		switch (resultCode) {
		case RESULT_OK:
			if (isLogin()) {
				setResultFinish(RESULT_OK);
			}

			break;

		default:
			break;
		}

	}

}
