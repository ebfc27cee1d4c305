/*
 * Decides, for each link the WebView follows, whether the page loads it or another app opens it.
 * It reports page start, finish and load error to the activity's handler as messages 1, 2 and 3. A
 * link counts as an item when its authority passes isTmallUrl and getIdFromUrl returns something
 * other than "0".
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页的跳转和加载状态：http 链接在本页打开；isOutUrl 时淘宝/天猫商品页交给手机淘宝打开，
 * taobao:// 等应用链接交给外部应用（没有安装时不处理）
 */
class WebDetailWebViewClient extends WebViewClient {
	private final WebDetailActivity activity;

	WebDetailWebViewClient(WebDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String authority = uri.getAuthority();
		boolean isItem = authority != null && activity.isTmallUrl(authority) && !activity.getIdFromUrl(url).equals("0");
		// Returning false lets the WebView load ordinary http links itself; an item link skips
		// this only while the activity's isOutUrl is set.
		if (url.startsWith("http") && !(isItem && activity.isOutUrl)) {
			return false;
		}
		if (isItem) {
			uri = Uri.parse("taobao://item.taobao.com/item.htm?id=" + activity.getIdFromUrl(url));
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			// 没有可以打开的应用
			if (isItem) {
				view.loadUrl(url);
			}
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.handler.sendEmptyMessage(2);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.handler.sendEmptyMessage(3);
	}
}
