/*
 * Lets the user pick a tag within a category and a time filter, then hands the choice back to the
 * calling screen as an activity result. Starting values arrive as intent extras, and the tag rows
 * are loaded by ListViewBaseActivity, which fetches them with getData and draws each one through
 * setItemView. Every change of tact or tid posts message 1 or 2 to mHandler, so the reset button
 * shows whether any filter is active. The confirm button returns tact, tid and ispos.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ViewUtils;

import java.util.HashMap;

/**
 * 标签列表
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ListSearchActivity extends ListViewBaseActivity {
	// Time filter; the shown code only ever sets "all", "td" or "tm", and each value matches one
	// indicator image.
	private String tact = "all";
	// Selected tag id; "-1" is the synthetic 全部 row built by addMapToList.
	private String tid = "-1";
	private String cid = "-1";
	// Row position of the selected tag, updated whenever that row is drawn.
	private int ispos = 0;
	@Override
	protected void onLoadContentView() {
		this.setContentView(R.layout.list_search);
		this.setViewResourceLayout(R.id.listview);
		this.setItemResourceLayout(R.layout.list_search_item);
		// Both pull gestures are off, so the user cannot drag to reload; rows come from startView
		// or the cached list.
		this.setPullLoadEnabled(false);
		this.setPullRefreshEnabled(false);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {

		Intent intent = getIntent();
		this.cid = intent.getStringExtra("cid");
		this.tid = intent.getStringExtra("tid");
		this.tact = intent.getStringExtra("tact");
		this.ispos = intent.getIntExtra("ispos",0);
		// The base class applies this stored position when it builds the ListView, so the earlier
		// choice can be scrolled into view.
		this.setSelection(ispos);
		// The key includes the category id, so each category's tag list is cached separately.
		this.setListCacheKey("list_search_cid_" + cid);

		// Message 2 dims the reset button only when no filter is set (tact "all" and tid "-1");
		// any other pair, e.g. tact "td" with tid "-1", sends 1 and highlights it.
		if (tact.equals("all") && tid.equals("-1")) {
			mHandler.sendEmptyMessage(2);
		} else {
			mHandler.sendEmptyMessage(1);
		}

		if (tact.equals("all")) {
			this.setVisibility(new int[] { R.id.allimg });
		}
		if (tact.equals("td")) {
			this.setVisibility(new int[] { R.id.bestnewimg });
		}
		if (tact.equals("tm")) {
			this.setVisibility(new int[] { R.id.yugaoimg });
		}

		// Stretches the filter bar to the screen width held in phoneWidth.
		this.findViewById(R.id.list_searchs).getLayoutParams().width = phoneWidth;
		this.findViewById(R.id.time_all).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tact = "all";
				if (tact.equals("all") && tid.equals("-1")) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(1);
				}
				setVisibility(new int[] { R.id.allimg });
				setInVisible(new int[] { R.id.bestnewimg, R.id.yugaoimg });
			}
		});

		this.findViewById(R.id.time_todaynew).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tact = "td";
				if (tact.equals("all") && tid.equals("-1")) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(1);
				}
				setVisibility(new int[] { R.id.bestnewimg });
				setInVisible(new int[] { R.id.allimg, R.id.yugaoimg });
			}
		});

		this.findViewById(R.id.time_todayyugao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tact = "tm";
				if (tact.equals("all") && tid.equals("-1")) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(1);
				}
				setVisibility(new int[] { R.id.yugaoimg });
				setInVisible(new int[] { R.id.allimg, R.id.bestnewimg });
			}
		});

		this.findViewById(R.id.top_res).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reset returns every filter to its default, then reloads the tag list from the
				// start and scrolls back to the top.
				tact = "all";
				tid = "-1";
				ispos = 0;
				mHandler.sendEmptyMessage(2);
				startView();
				setVisibility(new int[] { R.id.allimg });
				setInVisible(new int[] { R.id.yugaoimg, R.id.bestnewimg });
			}
		});

		this.findViewById(R.id.top_yes).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the current filters back to the activity that started this one for a
				// result, then closes.
				Intent intent = new Intent(mContext, ListActivity.class);
				intent.putExtra("tact", tact);
				intent.putExtra("tid", tid);
				intent.putExtra("ispos", ispos);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			// Messages 1 and 2 restyle the reset button as active or inactive; 3 restores the
			// scroll to ispos, posted so it runs after the list has laid out.
			switch (msg.what) {
			case 1:
				findViewById(R.id.top_res).setBackgroundResource(R.drawable.list_search_btn_bg);
				setTextColor(R.id.top_res_txt, R.color.list_search_sel_res);
				break;
			case 2:
				findViewById(R.id.top_res).setBackgroundResource(R.drawable.list_search_btn_bg_nosearch);
				setTextColor(R.id.top_res_txt, R.color.list_search_no_sel_res);
				break;
			case 3:
				listview.post(new Runnable() {
					public void run() {
						listview.setSelection(ispos);
					}
				});
				break;
			}
			super.handleMessage(msg);
		};
	};

	// Row clicks are handled by the listener set in setItemView, so this callback and the load
	// callbacks below have no work to do.
	@Override
	public void itemClick(AdapterView<?> adapterView, View view, int position, long arg) {
	}

	/**
	 * 设置列表项目view
	 */
	@Override
	public void setItemView(final int position, View convertView, ViewCache viewCache) {
		final HashMap<String, Object> map = list.get(position);
		convertView.findViewById(R.id.img_tag).setTag("tag" + map.get("tid"));
		// The map's tid is compared through String.valueOf because it is stored as an Object; a
		// match records its position, so ispos follows the row last drawn as selected.
		if (String.valueOf(map.get("tid")).equals(tid)) {
			ispos = position;
			ViewUtils.setVisibility(convertView, new int[] { R.id.img_tag });
		} else {
			ViewUtils.setInVisible(convertView, new int[] { R.id.img_tag });
		}
		setText(convertView, R.id.text_tag, map.get("tname").toString());
		convertView.findViewById(R.id.listview_item).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click only updates state; notifyDataSetChanged redraws the visible rows so the
				// check image moves to the new tid.
				tid = map.get("tid").toString();
				if (tact.equals("all") && tid.equals("-1")) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(1);
				}
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public HashMap<String, Object> addMapToList() {
		// Synthetic 全部 row with tid -1; the base class inserts it ahead of each fetched batch, so
		// after a refresh it sits at position 0.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tid", "-1");
		map.put("tname", "全部");
		map.put("cid", cid);
		map.put("pid", "");
		map.put("tcount", "0");
		return map;
	}

	@Override
	public void dataError() {
	}

	@Override
	public void dataOK(boolean hasData) {
	}

	@Override
	public String[] getData(int pageindex, int pagesize) {
		// Fetches every tag of the category in one call; the page arguments are not used.
		return GetData.getListSearch(mContext, cid);
	}
}
