/*
 * Shows one item's product page in a WebView. GetUrlTask fetches the page address for the "id"
 * extra in the background, then loadview loads it, while mHandler switches among the loading, page
 * and error views by message code. When the page follows a link on one of the three hosts checked
 * by isTbUrl, and the app resolved by tbIntent is installed, the link is kept in tbUrl. Message 5
 * then reveals the open-in-app controls, whose click hands tbUrl to that app. tbIntent is
 * configured in onLoad and reused by both isTaobaoInstalled and openTbUrl.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" }) public class OrderDetailActivity extends
		BaseActivity {
	private String itemid;
	private boolean tbApp = false;
	private Intent tbIntent;
	private WebView webview;
	private String tbUrl;

	@Override protected void onLoadContentView() {
		setContentView(R.layout.page_main_item_detail);
	}

	@Override protected void onLoad(Bundle savedInstanceState) {
		Intent intent = getIntent();
		itemid = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");
		// Titles over 10 characters keep their first 10 plus "...", so a 14-character title is
		// shown as 13 characters.
		if (title.length() > 10) {
			title = title.substring(0, 10) + "...";
		}
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(title);
		// tbIntent needs its action and package set before isTaobaoInstalled runs, because that check
		// queries activities for this exact intent.
		tbIntent = new Intent();
		tbIntent.setAction("android.intent.action.VIEW");
		tbIntent.setPackage("com.taobao.taobao");
		// The installed check runs once per onLoad, so tbApp does not change if the app is
		// installed or removed while this screen is open.
		tbApp = isTaobaoInstalled();
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.error_ref_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				// Retry first switches to the loading view (message 0); a failed fetch switches to
				// the error view again through message 2 in onPostExecute.
				mHandler.sendEmptyMessage(0);
				new GetUrlTask().execute();
			}
		});
		findViewById(R.id.taobao_open).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				// tbUrl stays null until the WebViewClient sees a matching link, so before that
				// the button does nothing.
				if (tbUrl != null) {
					openTbUrl(tbUrl);
				}
			}
		});
		new GetUrlTask().execute();
	}

	// Message codes: 0 shows only loading, 1 only the page, 2 only the error view, and 5 hides the
	// price area and shows the open-in-app controls. Other codes change nothing.
	Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					setGoneVisibility(new int[] { R.id.webview, R.id.neterror },
							new int[] { R.id.loading });
					break;
				case 1:
					setGoneVisibility(new int[] { R.id.loading, R.id.neterror },
							new int[] { R.id.webview });
					break;
				case 2:
					setGoneVisibility(new int[] { R.id.loading, R.id.webview },
							new int[] { R.id.neterror });
					break;
				case 5:
					setGoneVisibility(new int[] { R.id.pirce_show }, new int[] {
							R.id.taobao_open, R.id.taobao_bottom });
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void loadview(String url) {
		// Each successful fetch calls this again, so a retry installs fresh clients on the same
		// WebView before loading.
		webview = (WebView) findViewById(R.id.webview);
		initView(webview);
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// 页面加载完成后自动点击关闭广告按钮
				String js = "javascript:"
						+ "if(document.all){"
						+ "document.getElementById('smartAd-close').click();"
						+ "}else{"
						+ "var evt = document.createEvent('MouseEvents');"
						+ "evt.initEvent('click', true, true);"
						+ "document.getElementById('smartAd-close').dispatchEvent(evt);"
						+ "}";
				// At full progress the script clicks the element with id 'smartAd-close' through
				// whichever event API the page supports, then message 1 reveals the page.
				if (newProgress == 100) {
					webview.loadUrl(js);
					mHandler.sendEmptyMessage(1);
				}
			}

		};
		webview.setWebChromeClient(wvcc);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Matching links are only recorded here; every link, matching or not, is still
				// loaded in this WebView by the explicit loadUrl. Returning true stops the WebView
				// from also handling the navigation itself.
				if (isTbUrl(url) && tbApp) {
					tbUrl = url;
					mHandler.sendEmptyMessage(5);
				}
				view.loadUrl(url);
				return true;
			}

		});
		webview.loadUrl(url);
	}

	/**
	 * 判断手机是否安装了淘宝
	 */
	private boolean isTaobaoInstalled() {
		PackageManager packageManager = getPackageManager();
		// Flag 0 applies no filtering, so any activity that resolves the action-plus-package
		// intent counts as installed.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(tbIntent, 0);
		return activities.size() > 0;
	}

	private boolean isTbUrl(String url) {
		Uri uri = Uri.parse(url);
		// Hosts are matched by prefix on the authority, so a host with a port still matches. A URL
		// with no authority returns false.
		String strurl = uri.getAuthority();
		if (strurl != null && (strurl.startsWith("detail.m.tmall.com") || strurl.startsWith("a.m.taobao.com")
				|| strurl.startsWith("h5.m.taobao.com"))) {
			return true;
		} else {
			return false;
		}

	}

	private void openTbUrl(String url) {
		try {
			// tbIntent already carries the VIEW action and the package, so only that app is
			// targeted. If nothing can handle it, startActivity throws and the toast is shown
			// instead.
			tbIntent.setData(Uri.parse(url));
			startActivity(tbIntent);
		} catch (Exception e) {
			showToast("您没有安装淘宝App");
		}
	}

	private class GetUrlTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// Runs off the main thread and reads itemid, which onLoad sets before the first
			// execute.
			return GetData.getUrl(mContext, itemid);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Only a result with exactly one element counts as success: its JSON is turned into a
			// map and its "url" entry is loaded. A null result or any other length shows the error
			// view.
			if (result != null && result.length == 1) {
				JSONObject obj = ConvertUtils.strToJsonObj(result[0]);
				HashMap<String, Object> map = ConvertUtils.jsonObjectToMap(obj);
				if (map.containsKey("url")) {
					loadview(String.valueOf(map.get("url")));
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}
		}

	}

	// Every close, including the top back button, gets the slide-right animation.
	@Override public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
