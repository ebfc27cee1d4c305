/*
 * Opens a rebate link for a product in TaoBaoActivity. It reads url, keyword and iscz from the
 * intent, then waits for a button. The guest button or a successful login runs getSUrl, which asks
 * the server for a link when a keyword is given and otherwise uses the url it was handed.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

/**
 * 淘宝返利链接跳转
 * 
 */
public class TbRectActivity extends BaseActivity {

	private String url;
	private String keyword;
	private String iscz;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_main_rect_two);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A missing extra becomes an empty string, so the later equals("") checks never meet null.
		url = intent.hasExtra("url") ? intent.getStringExtra("url") : "";
		keyword = intent.hasExtra("keyword") ? intent
				.getStringExtra("keyword") : "";
		iscz = intent.hasExtra("iscz") ? intent.getStringExtra("iscz") : "";
		findViewById(R.id.close_rec).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						finish();
					}
				});

		findViewById(R.id.no_login_in_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						new getSUrl().execute(keyword);
					}
				});
		//跳转登陆界面
		findViewById(R.id.login_regist).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						startActivityForResult(UserLoginActivity.class, 0);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// The link is fetched again only if the user map is non-empty after the login screen
			// returns RESULT_OK.
			if (getUser_2().size() > 0) {
				new getSUrl().execute(keyword);
			}
			break;
		}
	}

	/**
	 * 
	 * 获取商品返利链接
	 */
	private class getSUrl extends AsyncTask<String, String, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			// With an empty keyword no request is made, and onPostExecute falls through to the url
			// taken from the intent.
			return !keyword.equals("") ? GetData.getFanLiUrl(mContext,
					params[0]) : null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (!keyword.equals("")) {
				if (result != null) {
					try {
						HashMap<String, Object> map = ConvertUtils
								.jsonObjectToMap(ConvertUtils.strToJsonObj(
										result[0]));
						// An answer that can't be parsed counts as no link.
						url = map.containsKey("url") ? String.valueOf(map.get("url")) : "";
					} catch (Exception e) {
						e.printStackTrace();
						url = "";
					}
				} else {
					url = "";
				}
				// The toast covers a null result, a parse failure and an answer without "url".
				if (url.equals("")) {
					showToast("网络超时,获取链接失败！");
				}
			}
			if (!url.equals("")) {
				Intent intent = new Intent(mContext,TaoBaoActivity.class);
				// Only a url from the intent gets a unid suffix. For example, url "x?a=1" with no
				// login gives "x?a=1&unid=wahuasuan". A fetched rebate link is passed unchanged.
				intent.putExtra("click_url", keyword.equals("") ? url + "&unid=" + (isLogin() ? getUid() : "wahuasuan") : url);
				startActivity(intent);
			}
			//充值跳转界面
			if (iscz.equals("cz")) {
				startActivity(CZPhoneActivity.class);
			}
		}
	}
}
