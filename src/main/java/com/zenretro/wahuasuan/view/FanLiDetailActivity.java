/*
 * Shows the page from the url extra inside an in-app WebView, titled from the title extra. The
 * loading view is swapped for the page once loading finishes.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenretro.wahuasuan.R;

/**
 * 商城返利页：在应用内打开 url，标题为 title
 */
@SuppressLint("SetJavaScriptEnabled")
public class FanLiDetailActivity extends BaseActivity {

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_main_fanli_detail);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		setText(R.id.title_name, getIntent().getStringExtra("title"));
		findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		WebView webview = (WebView) findViewById(R.id.webview);
		initView(webview);
		// 页面在本窗口内跳转，加载完成后显示
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished runs after every page load in this WebView, so the view switch
				// repeats on each link that is followed.
				setGoneVisibility(R.id.loading, R.id.webview);
			}
		});
		// The url is loaded only after the client is set, so the first page's finish is also
		// caught.
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void finish() {
		// Overriding finish applies the right-slide exit animation to every way this screen
		// closes, including the back key and top_back.
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
