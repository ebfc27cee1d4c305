/*
 * Opens the web page passed in the "click_url" extra inside a WebView, switching between a loading
 * view, the page and an error view through messages to mHandler. loadview shows the error view
 * when there is no network; otherwise it enables JavaScript, loads web_url and installs clients
 * that run a script at full progress and post message 1 when a page finishes. The reload button
 * posts message 0 to show loading, then calls loadview again.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenretro.wahuasuan.R;

/**
 * 淘宝网
 * 
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class TaoBaoActivity extends BaseActivity {

	private WebView webview;
	private String web_url;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_main_item_detail);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {

		// getStringExtra gives null when the extra is absent; the value is read once and reused by
		// every reload.
		web_url = getIntent().getStringExtra("click_url");
		setText(R.id.title_name, "淘宝网");
		findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 重新加载
		findViewById(R.id.error_ref_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Message 0 is queued before loadview runs; if there is still no network, message
				// 2 is queued after it, so the error view ends up shown.
				mHandler.sendEmptyMessage(0);
				loadview();
			}
		});
		loadview();
	}
	
	private void loadview() {
		// 判断是否连网
		if (!hasNetWork()) {
			mHandler.sendEmptyMessage(2);
		} else {

			// Looked up and configured again on each call, so every reload reinstalls the same
			// settings and clients.
			webview = (WebView) findViewById(R.id.webview);

			initView(webview);

			// 启用JavaScript
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadUrl(web_url);
			webview.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The script runs each time progress reaches 100; it clicks the element with
					// id smartAd-close, using click() where document.all exists and a dispatched
					// MouseEvent otherwise.
					if (newProgress == 100) {
					    //js脚本，点击关闭广告
                        String js="javascript:if(document.all){document.getElementById('smartAd-close').click();}else{var evt = document.createEvent('MouseEvents');evt.initEvent('click', true, true);document.getElementById('smartAd-close').dispatchEvent(evt);}";
					    webview.loadUrl(js);
					}
				}
			});
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Any finished load posts message 1, which hides the loading and error views.
					mHandler.sendEmptyMessage(1);
				}
			});
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	// Created on the main thread, so WebView callbacks and click handlers switch views by posting
	// here instead of touching them directly.
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 加载
				setGoneVisibility(new int[] { R.id.webview, R.id.neterror },new int[] { R.id.loading });
				break;
			case 1: // 加载完成后
				setGoneVisibility(new int[] { R.id.loading, R.id.neterror }, new int[] { R.id.webview });
				break;
			case 2: // 错误
				setGoneVisibility(new int[] { R.id.loading, R.id.webview },new int[] { R.id.neterror });

				break;
			}
			super.handleMessage(msg);
		}
		
	};

}
