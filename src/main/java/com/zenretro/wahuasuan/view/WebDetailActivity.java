/*
 * Shows a URL from the launching intent in a WebView and, when the intent asks for it, a reminder
 * dialog whose showings are limited per day and in total. onLoadContentView reads the string
 * extras, sets up the header, configures the WebView through initWebView, loads the page and then
 * calls showFanliDialog. showFanliDialog keeps its counters in ConfigsDBHelper under one key per
 * isTaobao value. Results from launched activities go to WebDetailHandler, and when isReturn is
 * set the back key returns RESULT_OK to the caller.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 显示网页内容
 */
@SuppressLint("SimpleDateFormat")
public class WebDetailActivity extends BaseActivity {
	WebView webView;
	String title;
	String url;
	/**
	 * Parsed from the is_taobao extra. It is part of the dialog's counter key, and a value of 1
	 * selects 返利教程 rather than 返利须知 as the menu text.
	 */
	int isTaobao = 0;
	int rectType = 0;
	boolean isOutUrl = false;
	boolean isNotified = false;
	boolean isReturn = false;

	/**
	 * 显示用户提示信息框
	 */
	private void showFanliDialog(String title, String msg, String fistBtnMsg,
			String lastBtnMsg, final int dayCount, final int totalCount) {
		try {
			final String key = "fanli_dialog_show" + isTaobao;
			String value = ConfigsDBHelper.getInstance(mContext).getValue(key);
			final String today = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(System.currentTimeMillis()));
			// 记录格式: 日期|当天次数|总次数, "0" 表示不再提示
			if ((totalCount == 0 || value == null || value.equals("")
					|| (!value.split("\\|")[0].equals(today)
							|| Integer.parseInt(value.split("\\|")[1]) < dayCount)
							&& Integer.parseInt(value.split("\\|")[2]) < totalCount)
					&& (totalCount != 0 || value == null || !value.equals("0"))) {
				// Reached when totalCount is 0 and the record is not exactly "0", or when no
				// record exists. Otherwise the record's date must differ from today or its day
				// count must be below dayCount, and its total must also be below totalCount. With
				// dayCount 1 and totalCount 3, a record "yesterday's date|1|2" passes and becomes
				// "today|1|3"; on any later day 3 < 3 fails, so the dialog does not show again.
				final AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.show();
				Window window = alert.getWindow();
				// The custom layout is set after show(), once the dialog has built its own
				// content, so this layout replaces the stock AlertDialog view.
				window.setContentView(R.layout.layout_dialog1);
				TextView btnadd = (TextView) window
						.findViewById(R.id.btn_fistbtn);
				// An empty label hides the button instead of showing a blank one.
				if (fistBtnMsg.equals("")) {
					btnadd.setVisibility(View.GONE);
				} else {
					btnadd.setText(fistBtnMsg);
				}
				TextView btncancel = (TextView) window
						.findViewById(R.id.btn_lastbtn);
				if (lastBtnMsg.equals("")) {
					btncancel.setVisibility(View.GONE);
				} else {
					btncancel.setText(lastBtnMsg);
				}
				TextView dialog_msg = (TextView) window
						.findViewById(R.id.dialog_msg);
				dialog_msg.setText(Html.fromHtml(msg));
				TextView dialog_title = (TextView) window
						.findViewById(R.id.dialog_title);
				dialog_title.setText(title);
				window.findViewById(R.id.btn_fistbtn).setOnClickListener(
						new FanliDialogFirstButtonListener(this, totalCount,
								today, dayCount, alert));
				window.findViewById(R.id.btn_lastbtn).setOnClickListener(
						new FanliDialogLastButtonListener(this, alert));
				// Back and outside taps do not dismiss the dialog; key events go to
				// FanliDialogKeyListener.
				alert.setCancelable(false);
				alert.setOnKeyListener(new FanliDialogKeyListener(this));
				// The counters grow when the dialog is shown, not when a button is pressed. The
				// day count restarts from 0 on a new date and the total always grows, so
				// "today|1|2" becomes "today|2|3".
				if (value != null && !value.equals("")) {
					ConfigsDBHelper
							.getInstance(mContext)
							.setValue(key,
									new StringBuilder(String.valueOf(today))
											.append("|")
											.append((value.split("\\|")[0].equals(today) ? Integer.parseInt(value
													.split("\\|")[1]) : 0) + 1)
											.append("|")
											.append(Integer.parseInt(value
													.split("\\|")[2]) + 1)
											.toString());
				} else {
					ConfigsDBHelper
							.getInstance(mContext)
							.setValue(key,
									new StringBuilder(String.valueOf(today))
											.append("|").append("1")
											.append("|").append("1")
											.toString());
				}
			}
		} catch (Exception e) {
			// Any exception, including a parse failure on a malformed record, is only printed.
			e.printStackTrace();
		}
		
	}

	final boolean isTmallUrl(String url) {
		if (url.startsWith("detail.m.tmall.com")
				|| url.startsWith("detail.m.tmall.hk")
				|| url.startsWith("a.m.taobao.com")
				|| url.startsWith("h5.m.taobao.com")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the id query value, or "0" when there is none. Only the text between the first and
	 * second '?' is read, pairs that do not split into exactly two parts are skipped, and a later
	 * id overwrites an earlier one. For example, "p?a=1&id=42&b" gives "42" and "p?id=" gives "0".
	 */
	final String getIdFromUrl(String url) {
		String id = "0";
		if (url.indexOf("?") < 0)
			return id;
		String query = url.split("\\?")[1];
		String[] param = query.split("\\&");
		HashMap<String, String> hashParam = new HashMap<String, String>();
		for (String string : param) {
			if (query.indexOf("=") < 0)
				continue;
			String[] param1 = string.split("\\=");
			if (param1.length != 2)
				continue;
			hashParam.put(param1[0], param1[1]);
		}
		if (hashParam.containsKey("id")) {
			id = hashParam.get("id");
		}
		return id;
	}

	// 设置WebView属性
	@Override
	protected void initWebView(WebView mWebView, boolean isConfigJavaScript) {
		super.initWebView(mWebView, isConfigJavaScript);
		mWebView.setWebViewClient(new WebDetailWebViewClient(this));
		// Pages loaded here can call WebDetailJsInterface methods through the JavaScript name
		// android.
		mWebView.addJavascriptInterface(new WebDetailJsInterface(this), "android");
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setFocusable(true);
	}

	// 页面返回参数
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is forwarded, as message 10008 whose obj holds the request code for
		// WebDetailHandler.
		switch (resultCode) {
		case RESULT_OK:
			Message message = new Message();
			message.what = 10008;
			message.obj = requestCode;
			handler.sendMessage(message);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new WebDetailHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// There is no break or return, so the back key always reaches super.onKeyDown too; when
		// isReturn is true, RESULT_OK is set first.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (isReturn){
					setResultFinish(RESULT_OK);
				}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		findViewById(R.id.bt_empty_page).setOnClickListener(
				new WebDetailEmptyPageListener(this));
		findViewById(R.id.bt_header_back).setOnClickListener(
				new WebDetailBackListener(this));
	}

	@Override
	protected void onLoadContentView() {
		// 下面的提示框在 BaseActivity 设置 mContext 之前就读写 ConfigsDBHelper
		mContext = this;
		setContentView(R.layout.layout_webdetail);
		setVisibility(R.id.bt_header_back);
		webView = (WebView) findViewById(R.id.webView);
		handler.sendEmptyMessage(1);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// These extras arrive as strings. recttype and is_taobao must parse as integers, and
		// Boolean.parseBoolean yields false for anything other than "true" in any letter case.
		rectType = intent.hasExtra("recttype") ? Integer.parseInt(intent
				.getStringExtra("recttype")) : 0;
		isTaobao = intent.hasExtra("is_taobao") ? Integer.parseInt(intent
				.getStringExtra("is_taobao")) : 0;
		isOutUrl = intent.hasExtra("isOutUrl") ? Boolean.parseBoolean(intent
				.getStringExtra("isOutUrl")) : false;
		isReturn = intent.hasExtra("isreturn") ? Boolean.parseBoolean(intent
				.getStringExtra("isreturn")) : false;
		if (intent.hasExtra("myhb") && !intent.getStringExtra("myhb").isEmpty()) {
			setText(R.id.bt_header_menu_text, "我的红包");
			findViewById(R.id.bt_header_menu_text).setOnClickListener(
					new WebDetailHongBaoListener(this, intent));
		}
		if (intent.hasExtra("title")) {
			title = intent.getStringExtra("title");
			setText(R.id.header_title, title);
		}
		// When both myhb and scid are present, this runs last and replaces the 我的红包 text and its
		// listener.
		if (intent.hasExtra("scid")) {
			setText(R.id.bt_header_menu_text,
					isTaobao == 1 ? "返利教程" : "返利须知");
			findViewById(R.id.bt_header_menu_text).setOnClickListener(
					new WebDetailFanliHelpListener(this, intent));
		}
		initWebView(webView, true);
		webView.loadUrl(url);
		boolean showDialog = intent.hasExtra("showDialog") ? Boolean
				.parseBoolean(intent.getStringExtra("showDialog")) : false;
		// By default the dialog may show once a day and three times in all.
		if (showDialog) {
			showFanliDialog(
					intent.hasExtra("dialog_title") ? intent
							.getStringExtra("dialog_title") : "温馨提示",
					intent.hasExtra("dialog_msg") ? intent
							.getStringExtra("dialog_msg") : "提示内容",
					intent.hasExtra("first_btn_text") ? intent
							.getStringExtra("first_btn_text") : "不再提示",
					intent.hasExtra("last_btn_text") ? intent
							.getStringExtra("last_btn_text") : "我知道了",
					intent.hasExtra("day_show_cout") ? Integer
							.parseInt(intent.getStringExtra("day_show_cout"))
							: 1,
					intent.hasExtra("show_count") ? Integer.parseInt(intent
							.getStringExtra("show_count")) : 3);
		}
	}
}
