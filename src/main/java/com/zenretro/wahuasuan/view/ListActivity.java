/*
 * Shows a two-column product grid for one category, and lets the user narrow it through
 * ListSearchActivity. getData sends cid, tid and tact to GetData.getList for each page. The base
 * class reports back through dataOK, dataError, viewRefresh and startRefresh, which post codes to
 * mHandler to switch between the grid, error and loading views. Each filter combination gets its
 * own list cache key. A tap on an item opens RectActivity or ItemDetailActivity depending on the
 * cached user.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.util.HashMap;

/**
 * 分类商品列表：cid为分类id（"-1"今日上新，"-2"9块9），筛选由ListSearchActivity返回时间(tact)和标签(tid)
 */
@SuppressLint({"HandlerLeak", "ResourceAsColor"})
public class ListActivity extends GridViewViewBaseActivity {

	private String cid;
	// Initial filter values, sent with every request until ListSearchActivity returns others.
	private String tact = "all";
	private String tid = "-1";
	// Passed to and back from ListSearchActivity; this class does not use it otherwise.
	private int ispos = 0;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_main_list);
		setViewResourceLayout(R.id.gridview);
		setItemResourceLayout(R.layout.page_main_list_item);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		cid = getIntent().getStringExtra("cid");
		// The list without a filter caches under list_ plus cid; for example, cid 5 gives list_5.
		setListCacheKey("list_" + cid);
		setText(R.id.title_name, String.valueOf(getIntent().getCharSequenceExtra("title")));
		findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 筛选
		findViewById(R.id.search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ListSearchActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("tid", tid);
				intent.putExtra("tact", tact);
				intent.putExtra("ispos", ispos);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the filter screen keeps the current filter. requestCode is not checked
		// because only one request is ever started here.
		if (resultCode == RESULT_OK) {
			tact = data.getStringExtra("tact");
			tid = data.getStringExtra("tid");
			ispos = data.getIntExtra("ispos", 0);
			// A filtered list gets its own key. For example, cid 5, tact all and tid -1 give
			// list_5_all_-1, separate from list_5.
			setListCacheKey("list_" + cid + "_" + tact + "_" + tid);
			// The loading state is shown before startView reloads with the new filter.
			mHandler.sendEmptyMessage(4);
			startView();
		}
	}

	@Override
	public int getNumColumns() {
		return 2;
	}

	@Override
	public int getPadding() {
		// Five dp converted to pixels for the screen's density.
		return HelperUtils.dipToPx(mContext, 5);
	}

	@Override
	public void itemClick(AdapterView<?> av, View v, int position, long id) {
		Intent intent;
		// With an empty cached user map the tap goes to RectActivity; otherwise it goes to
		// ItemDetailActivity. Both receive the item's pid as id.
		if (UserCache.getUser(mContext).size() == 0) {
			intent = new Intent(mContext, RectActivity.class);
		} else {
			intent = new Intent(mContext, ItemDetailActivity.class);
		}
		intent.putExtra("id", list.get(position).get("pid").toString());
		startActivity(intent);
	}

	@Override
	public void setItemView(int position, View convertView, ViewCache viewCache) {
		HashMap<String, Object> map = list.get(position);
		int padding = HelperUtils.dipToPx(mContext, 5);
		// Bottom padding is added only on the last item, so the grid ends with the same 5dp gap as
		// the top.
		convertView.findViewById(R.id.ItemInfo).setPadding(0, padding, 0, position == list.size() - 1 ? padding : 0);
		String text = map.get("title").toString();
		// Titles longer than 22 characters are cut to 22 plus "..."; for example, a 30-character
		// title shows as 25 characters.
		if (text.length() > 22) {
			text = text.substring(0, 22) + "...";
		}
		setText(convertView, R.id.ItemText, text);
		// The thumbnail URL is the item's taobao_imgurl with _200x200.jpg appended.
		HelperUtils.setImage(mContext, imageCache, gridview, map.get("taobao_imgurl") + "_200x200.jpg", convertView,
				R.id.ItemImage, R.drawable.loading);
		// A jifenbao of "0" clears the rebate line; any other value is shown.
		if (!String.valueOf(map.get("jifenbao")).equals("0")) {
			setText(convertView, R.id.ItemFanli, "购买后返利：" + map.get("jifenbao") + "集分宝");
		} else {
			setText(convertView, R.id.ItemFanli, "");
		}
		setText(convertView, R.id.ItemZekou, map.get("discount") + "折");
		setText(convertView, R.id.ItemId, String.valueOf(map.get("pid")));
		TextView old_price = (TextView) convertView.findViewById(R.id.Old_Price);
		old_price.setText("￥" + map.get("price2"));
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		setText(convertView, R.id.ItemPrice, "￥" + map.get("price1"));
		((ImageView) convertView.findViewById(R.id.Send_Ico)).setImageResource(
				String.valueOf(map.get("istmall")).equals("1") ? R.drawable.tianmao : 0);
		boolean baoyou = String.valueOf(map.get("is_baoyou")).equals("1");
		convertView.findViewById(R.id.so).setVisibility(baoyou ? View.VISIBLE : View.INVISIBLE);
		setText(convertView, R.id.ItemSend, baoyou ? "包邮" : "");
		// Statuses 1 to 4 set the button label and colour; any other number leaves the button as
		// it was.
		switch (Integer.parseInt(String.valueOf(map.get("status")))) {
		case 1:
			setText(convertView, R.id.Buy_Now, "即将开始");
			setBackgroundColor(convertView, R.id.Buy_Now, R.color.buy_now_color_1);
			break;
		case 2:
			setText(convertView, R.id.Buy_Now, "去抢购");
			setBackgroundColor(convertView, R.id.Buy_Now, R.color.buy_now_color_2);
			break;
		case 3:
			setText(convertView, R.id.Buy_Now, "已结束");
			setBackgroundColor(convertView, R.id.Buy_Now, R.color.buy_now_color_3);
			break;
		case 4:
			setText(convertView, R.id.Buy_Now, "抢光了");
			setBackgroundColor(convertView, R.id.Buy_Now, R.color.buy_now_color_4);
			break;
		}
	}

	@Override
	public String[] getData(int pageindex, int pagesize) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cid", cid);
		map.put("tid", tid);
		map.put("tact", tact);
		return GetData.getList(mContext, map, pageindex, pagesize);
	}

	// 1 列表 2 错误或无数据 4 加载中
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes not listed only reach the base handler.
			switch (msg.what) {
			case 1:
				setGoneVisibility(new int[] { R.id.error, R.id.loading }, new int[] { R.id.gridview });
				break;
			case 2:
				setGoneVisibility(new int[] { R.id.gridview, R.id.loading }, new int[] { R.id.error });
				break;
			case 4:
				setGoneVisibility(new int[] { R.id.error }, new int[] { R.id.gridview, R.id.loading });
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void dataOK(boolean hasData) {
		if (hasData) {
			mHandler.sendEmptyMessage(1);
		} else {
			// With no rows, the error area shows its nodata variant instead of neterror before
			// code 2 switches to it.
			setGoneVisibility(R.id.neterror, R.id.nodata);
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void dataError() {
		setGoneVisibility(R.id.nodata, R.id.neterror);
		// The retry listener is set again on each error, replacing the previous one.
		findViewById(R.id.error_ref_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(4);
				startView();
			}
		});
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public void viewRefresh() {
		// Only switches to the loading state; startRefresh does the same.
		mHandler.sendEmptyMessage(4);
	}

	@Override
	public void startRefresh() {
		mHandler.sendEmptyMessage(4);
	}
}
