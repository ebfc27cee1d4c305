/*
 * Shows a list of shops three to a row, loaded page by page through the ListViewBaseActivity base
 * class, under a header with four shortcut buttons and a search box, plus four bottom tabs.
 * getData fetches shop records and packs each group of three into one JSON row string. setItemView
 * later reads each row back from the base-class list as a map whose keys carry a slot suffix _0,
 * _1 or _2. Clicks on shortcuts, search and shop cells all branch on isLogin(): logged-in users go
 * straight to a browser screen with their uid added to the address, and other users go to an
 * intermediate screen that receives the address or keyword. The Handler swaps the loading
 * indicator and the list, and dataOK and dataError both trigger that swap.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FanLiActivity extends ListViewBaseActivity {
	/**
	 * Trimmed text from the most recent search click, passed to GetFanLiUrlTask or to
	 * TbRectActivity.
	 */
	private String keyword;
	/**
	 * Runs on the main thread: what 0 hides the list and shows the loader, 1 passes both ids to
	 * setGoneVisibility, and 4 shows both; within this class only 1 is sent.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 加载数据
				setInVisible(new int[] { R.id.listview });
				setVisibility(new int[] { R.id.loading });
				break; 
			case 1:
				setGoneVisibility(R.id.loading, R.id.listview);
				break;
			case 4:
				setVisibility(new int[] { R.id.listview, R.id.loading });
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_main_fanli);
		setViewResourceLayout(R.id.listview);
		setItemResourceLayout(R.layout.page_main_fanli_item);
		setListCacheKey("fanli_list");
		// Counts list rows, and getData relies on it: its fixed request of 21 shops fills exactly
		// 7 rows of three.
		setPagesize(7);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		// Each tab takes a quarter of the screen width; for example, 1080 px gives 270 px per tab.
		getLayoutParams(R.id.tab_1).width = phoneWidth / 4;
		getLayoutParams(R.id.tab_2).width = phoneWidth / 4;
		getLayoutParams(R.id.tab_3).width = phoneWidth / 4;
		getLayoutParams(R.id.tab_4).width = phoneWidth / 4;
		// tab_1 finishes this screen, returning to whatever is below it on the back stack; tab_2
		// gets no listener here.
		findViewById(R.id.tab_1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		findViewById(R.id.tab_3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivityFinishNoTransition(ShareActivity.class);
			}
		});

		findViewById(R.id.tab_4).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivityFinishNoTransition(UserActivity.class);
			}
		});
		setTopView(getTopView());
	}

	private View getTopView() {
		View topview = LayoutInflater.from(this).inflate(R.layout.page_main_fanli_header, null);
		// Header buttons are sized like the tabs, a quarter of the width each.
		topview.findViewById(R.id.num1).getLayoutParams().width = phoneWidth / 4;
		topview.findViewById(R.id.num2).getLayoutParams().width = phoneWidth / 4;
		topview.findViewById(R.id.num3).getLayoutParams().width = phoneWidth / 4;
		topview.findViewById(R.id.num4).getLayoutParams().width = phoneWidth / 4;
		// The first three shortcuts send fixed addresses through tbRect, which adds the uid only
		// for logged-in users.
		topview.findViewById(R.id.num1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tbRect("http://ai.m.taobao.com?pid=YOUR_TAOBAO_PID");
			}
		});
		topview.findViewById(R.id.num2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tbRect("http://ai.m.taobao.com/bu.html?id=3" + "&pid=YOUR_TAOBAO_PID");
			}
		});
		topview.findViewById(R.id.num3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tbRect("http://ai.m.taobao.com/bu.html?id=1" + "&pid=YOUR_TAOBAO_PID");
			}
		});
		topview.findViewById(R.id.num4).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A logged-in user goes to CZPhoneActivity; anyone else goes to TbRectActivity
				// with extra iscz set to cz.
				if (isLogin()) {
					startActivity(CZPhoneActivity.class);
				} else {
					Intent intent = new Intent(mContext, TbRectActivity.class);
					intent.putExtra("iscz", "cz");
					startActivity(intent);
				}
			}
		});
		topview.findViewById(R.id.search_searchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ##隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				// Looked up on the activity, not on topview, so this works only once the header is
				// attached to the window.
				EditText key = (EditText) findViewById(R.id.search_result_edit);
				keyword = key.getText().toString().trim();
				// Checks run in order: empty text, then network, then login; only a logged-in user
				// with a network connection triggers the server lookup.
				if (keyword.equals("")) {
					showToast(getString(R.string.search_null_msg));
				} else if (!hasNetWork()) {
					showToast("网络连接不可用，请稍后重试");
				} else if (isLogin()) {
					new GetFanLiUrlTask().execute(keyword);
				} else {
					Intent intent = new Intent(mContext, TbRectActivity.class);
					intent.putExtra("keyword", keyword);
					startActivity(intent);
				}
			}
		});
		topview.findViewById(R.id.search_close_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditText edittext = (EditText) findViewById(R.id.search_result_edit);
				edittext.setText("");
			}
		});
		return topview;
	}

	/** 获取返利Url **/
	private class GetFanLiUrlTask extends AsyncTask<String, String, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			return GetData.getFanLiUrl(mContext, params[0]);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A null result shows a network toast, and only result[0] is read; a missing or empty
			// url opens nothing, and parse exceptions are only printed.
			if (result != null) {
				try {
					JSONObject json = ConvertUtils.strToJsonObj(result[0]);
					String url = "";
					if (json.has("url"))
						url = json.getString("url");
					if (!url.equals("")) {
						Intent intent = new Intent(mContext, TaoBaoActivity.class);
						intent.putExtra("click_url", url);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("网络连接不可用，请检查网络！");
			}
		}
	}

	/**
	 * Each address passed here already contains a '?', so the uid is appended with '&'; for
	 * example, ...bu.html?id=3&pid=... becomes ...&pid=...&unid=<uid>, while users who are not
	 * logged in get the address unchanged.
	 */
	private void tbRect(String url) {
		if (isLogin()) {
			Intent intent = new Intent(this, TaoBaoActivity.class);
			intent.putExtra("click_url", url + "&unid=" + getUid());
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, TbRectActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * Builds a tracking address that prefers the mobile shop id and mobile shop address and falls
	 * back to the desktop ones only when the mobile value is the empty string; values arrive
	 * through String.valueOf, so a missing key becomes the text "null" and is used as is.
	 */
	private void rect(String tmall_id_wap, String tmall_id, String tmall_url_wap, String tmall_url, String tmall_name) {
		String url = "http://c.duomai.com/track.php?site_id=YOUR_DUOMAI_SITE_ID";
		if (!tmall_id_wap.equals("")) {
			url += "&aid=" + tmall_id_wap;
		} else {
			url += "&aid=" + tmall_id;
		}
		if (!tmall_url_wap.equals("")) {
			// The target address is URL-encoded because it is nested as the value of the t
			// parameter.
			url += "&t=" + URLEncoder.encode(tmall_url_wap);
		} else {
			url += "&t=" + URLEncoder.encode(tmall_url);
		}
		// Only logged-in users get euid; with a mobile address they open FanLiDetailActivity, and
		// otherwise the address is handed to the base-class startActivity(String).
		if (isLogin()) {
			url += "&euid=" + getUid();
			if (!tmall_url_wap.equals("")) {
				Intent intent = new Intent(mContext, FanLiDetailActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", tmall_name);
				startActivity(intent);
			} else {
				startActivity(url);
			}
		} else {
			// Users who are not logged in go to ScRectActivity, which receives the address without
			// euid plus the mobile address.
			Intent intent = new Intent(mContext, ScRectActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", tmall_name);
			intent.putExtra("tmall_url_wap", tmall_url_wap);
			startActivity(intent);
		}
	}

	public void setItemView(int position, View convertView, ViewCache viewCache) {
		final HashMap<String, Object> map = list.get(position);
		// Each column takes a third of the screen width; for example, 1080 px gives 360 px.
		int num_width = phoneWidth / 3;
		View view_num0 = convertView.findViewById(R.id.column_0);
		View view_num1 = convertView.findViewById(R.id.column_1);
		View view_num2 = convertView.findViewById(R.id.column_2);
		ViewGroup.LayoutParams layoutParams = view_num0.getLayoutParams();
		ViewGroup.LayoutParams layoutParams1 = view_num1.getLayoutParams();
		view_num2.getLayoutParams().width = num_width;
		layoutParams1.width = num_width;
		layoutParams.width = num_width;
		// Rows built by getData always have slot 0, because a row object is created only when a
		// shop lands in slot 0.
		if (map.containsKey("tmall_name_0")) {
			String url = "http://www.mall-images.example/" + map.get("tmall_imgurl_0");
			HelperUtils.setImage(mContext, imageCache, listview, url, convertView, R.id.item_img_0, R.drawable.loading);
			setText(convertView, R.id.item_txt_0, String.valueOf(map.get("tmall_name_0")));
		}
		// INVISIBLE rather than GONE keeps the empty columns' width in a short last row;
		// visibility is reset on every bind so a recycled row shows no stale shop.
		view_num1.setVisibility(map.containsKey("tmall_name_1") ? View.VISIBLE : View.INVISIBLE);
		view_num2.setVisibility(map.containsKey("tmall_name_2") ? View.VISIBLE : View.INVISIBLE);
		if (map.containsKey("tmall_name_1")) {
			String url = "http://www.mall-images.example/" + map.get("tmall_imgurl_1");
			HelperUtils.setImage(mContext, imageCache, listview, url, convertView, R.id.item_img_1, R.drawable.loading);
			setText(convertView, R.id.item_txt_1, String.valueOf(map.get("tmall_name_1")));
		}
		if (map.containsKey("tmall_name_2")) {
			String url = "http://www.mall-images.example/" + map.get("tmall_imgurl_2");
			HelperUtils.setImage(mContext, imageCache, listview, url, convertView, R.id.item_img_2, R.drawable.loading);
			setText(convertView, R.id.item_txt_2, String.valueOf(map.get("tmall_name_2")));
		}
		// The listeners are replaced on every bind so that a recycled view acts on its current
		// row's map; the containsKey check makes taps on empty slots do nothing.
		view_num0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (map.containsKey("tmall_name_0"))
					rect(String.valueOf(map.get("tmall_id_wap_0")), String.valueOf(map.get("tmall_id_0")), String.valueOf(map.get("tmall_url_wap_0")), String.valueOf(map.get("tmall_url_0")), String.valueOf(map.get("tmall_name_0")));
			}
		});
		view_num1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (map.containsKey("tmall_name_1"))
					rect(String.valueOf(map.get("tmall_id_wap_1")), String.valueOf(map.get("tmall_id_1")), String.valueOf(map.get("tmall_url_wap_1")), String.valueOf(map.get("tmall_url_1")), String.valueOf(map.get("tmall_name_1")));
			}
		});
		view_num2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (map.containsKey("tmall_name_2"))
					rect(String.valueOf(map.get("tmall_id_wap_2")), String.valueOf(map.get("tmall_id_2")), String.valueOf(map.get("tmall_url_wap_2")), String.valueOf(map.get("tmall_url_2")), String.valueOf(map.get("tmall_name_2")));
			}
		});
	}

	/**
	 * Left empty because taps are handled by the per-column listeners set in setItemView.
	 */
	@Override
	public void itemClick(AdapterView<?> adapterView, View view, int position, long id) {

	}

	@Override
	public void dataError() {
		// Both an error and a success hide the loader and show the list through message 1.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void dataOK(boolean hasnet) {
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public String[] getData(int pageindex, int pagesize) {
		// The pagesize argument is ignored: each page asks for 21 shops, which makes the 7 rows
		// set by setPagesize.
		String[] result = GetData.getTmallList(mContext, pageindex, 21);
		if (result != null) {
			// three shops per list row
			int k = result.length / 3 + ((result.length % 3 > 0) ? 1 : 0);
			String[] data = new String[k];
			JSONObject temp = null;
			for (int i = 0; i < result.length; i++) {
				try {
					JSONObject obj = new JSONObject(result[i]);
					// Slot 0 starts a fresh row object, and slots 1 and 2 add their keys to that
					// same object.
					if (i % 3 == 0) {
						temp = new JSONObject();
						temp.put("tmall_id_0", obj.get("tmall_id"));
						temp.put("tmall_id_wap_0", obj.get("tmall_id_wap"));
						temp.put("tmall_name_0", obj.get("tmall_name"));
						temp.put("tmall_url_0", obj.get("tmall_url").toString());
						temp.put("tmall_url_wap_0", obj.get("tmall_url_wap").toString());
						temp.put("tmall_imgurl_0", obj.get("tmall_imgurl"));
					}
					if (i % 3 == 1) {
						temp.put("tmall_id_1", obj.get("tmall_id"));
						temp.put("tmall_id_wap_1", obj.get("tmall_id_wap"));
						temp.put("tmall_name_1", obj.get("tmall_name"));
						temp.put("tmall_url_1", obj.get("tmall_url").toString());
						temp.put("tmall_url_wap_1", obj.get("tmall_url_wap").toString());
						temp.put("tmall_imgurl_1", obj.get("tmall_imgurl"));
					}
					if (i % 3 == 2) {
						temp.put("tmall_id_2", obj.get("tmall_id"));
						temp.put("tmall_id_wap_2", obj.get("tmall_id_wap"));
						temp.put("tmall_name_2", obj.get("tmall_name"));
						temp.put("tmall_url_2", obj.get("tmall_url").toString());
						temp.put("tmall_url_wap_2", obj.get("tmall_url_wap").toString());
						temp.put("tmall_imgurl_2", obj.get("tmall_imgurl"));
						// A row is stored as soon as slot 2 is filled.
						data[i / 3] = temp.toString();
					}
					// A short final row is stored as well; for example, with 20 shops i = 19 gives
					// 19 % 3 = 1, so data[6] holds only slots 0 and 1.
					if (i == result.length - 1 && i % 3 != 2) {
						data[i / 3] = temp.toString();
					}
				} catch (JSONException e) {
					showToast("数据错误！");
				}
			}
			return data;
		}
		// A null fetch result yields null instead of an empty array.
		return null;
	}

}
