/*
 * Lists the user's store orders in a one-column grid, with paging and loading handled by
 * GridViewViewBaseActivity. That base class calls getData for pages of "tmall_dingdan" records and
 * setItemView for each row. It also calls the dataOK, dataError, viewRefresh and startRefresh
 * hooks, which this class turns into mHandler messages that switch among the loading, list and
 * error views. Each row shows the site, order number, date, amount and rebate status. Tapping the
 * site name opens a tracking link built from the row and the logged-in user's uid, and a tab
 * button swaps to OrderTbActivity.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ViewUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" }) public class OrderScActivity extends
		GridViewViewBaseActivity {

	@Override protected void onLoadContentView() {
		setContentView(R.layout.main_order_sc);
		setViewResourceLayout(R.id.gridview);
		setItemResourceLayout(R.layout.main_order_sc_item);
		// This cache key differs from OrderTbActivity's, so the two order lists are kept under
		// separate keys.
		setListCacheKey("order_sc_lsit");
	}

	@Override protected void onLoad(Bundle savedInstanceState) {
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		findViewById(R.id.tab_btn_taobao).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivityFinishNoTransition(OrderTbActivity.class);
			}
		});
	}

	@Override public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override public void itemClick(AdapterView<?> parent, View v, int position, long id) {

	}

	@Override public void setItemView(int position, View convertView, ViewCache viewCache) {
		final HashMap<String, Object> map = list.get(position);
		setText(convertView, R.id.tmall_name, "下单网站：" + map.get("tmall_name"));
		setText(convertView, R.id.order_sn, "订单号：" + map.get("order_sn"));
		// order_time is Unix seconds. Multiplying by 1000L in long arithmetic avoids int overflow,
		// so 1400000000 becomes 1400000000000 ms. The date is formatted in the device's default
		// time zone.
		Date datatime = new Date(Integer.parseInt(map.get("order_time").toString()) * 1000L);
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
		String date = dateformat1.format(datatime);
		setText(convertView, R.id.order_time, "跟单时间：" + date);
		// A positive confirm_price is shown. Otherwise the row falls back to order_price; for
		// example, "0.00" parses to 0 and falls back.
		if (Float.parseFloat(String.valueOf(map.get("confirm_price"))) > 0) {
			setText(convertView, R.id.order_price, "订单金额" + map.get("confirm_price") + "元");
		} else {
			setText(convertView, R.id.order_price, "订单金额" + map.get("order_price") + "元");
		}
		// The decimals and then every non-digit are stripped before parsing, so "49.90" parses as
		// 49. A value with no digits makes parseInt throw.
		int order_price = Integer.parseInt(
				String.valueOf(map.get("order_price")).replaceAll("\\..*|\\D+", "").replaceAll("\r", "")
						.replaceAll("\n", "").trim(), 10);
		// For site ids 325 or 390 with a truncated price under 50, the row shows no rebate and
		// hides yongjin whatever dingdan_status is. For example, "49.90" becomes 49 and takes this
		// branch.
		if ((String.valueOf(map.get("tmall_id")).equals("325") || String.valueOf(map.get("tmall_id"))
				.equals("390")) && order_price < 50) {
			setText(convertView, R.id.status, "无返利");
			ViewUtils.setGone(convertView, new int[] { R.id.yongjin });
		} else {
			// Status "0" shows pending with the expected amount, and "1" shows paid with the
			// amount. Anything else, including a missing key (String.valueOf gives "null"), shows
			// failure and hides yongjin.
			if (String.valueOf(map.get("dingdan_status")).equals("0")) {
				setText(convertView, R.id.status, "等待返利");
				setText(convertView, R.id.yongjin, "(预计返利：" + map.get("yongjin") + "元)");
				ViewUtils.setVisibility(convertView, new int[] { R.id.yongjin });
			} else if (String.valueOf(map.get("dingdan_status")).equals("1")) {
				setText(convertView, R.id.status, "已返利");
				setText(convertView, R.id.yongjin, "(返利金额：" + map.get("yongjin") + "元)");
				ViewUtils.setVisibility(convertView, new int[] { R.id.yongjin });
			} else {
				setText(convertView, R.id.status, "返利失败");
				ViewUtils.setGone(convertView, new int[] { R.id.yongjin });
			}
		}
		convertView.findViewById(R.id.tmall_name).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				// Only tmall_url is URL-encoded; the one-argument encode uses the platform default
				// charset. tmall_id and the uid are inserted as they are.
				String url = "http://c.duomai.com/track.php?site_id=YOUR_SITE_ID&aid="
						+ String.valueOf(map.get("tmall_id")) + "&t="
						+ URLEncoder.encode(map.get("tmall_url").toString()) + "&euid="
						+ getUser_2().get("uid");
				startActivity(url);
			}
		});
	}

	@Override public String[] getData(int pageindex, int pagesize) {
		return GetData.getDetailList(mContext, "tmall_dingdan", pageindex, pagesize);
	}

	@Override public int getNumColumns() {
		return 1;
	}

	@Override public int getPadding() {
		return 0;
	}

	// Codes 0, 1 and 2 show only the loading, list or error view. Code 4 shows the list and
	// loading together and hides the error view, so existing rows stay visible during a refresh.
	Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					setGoneVisibility(new int[] { R.id.gridview, R.id.error },
							new int[] { R.id.loading });
					break;
				case 1:
					setGoneVisibility(new int[] { R.id.error, R.id.loading },
							new int[] { R.id.gridview });
					break;
				case 2:
					setGoneVisibility(new int[] { R.id.gridview, R.id.loading },
							new int[] { R.id.error });
					break;

				case 4:
					setGoneVisibility(new int[] { R.id.error }, new int[] { R.id.gridview,
							R.id.loading });
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override public void dataError() {
		// The error panel holds both messages: this hides the no-data one and shows the network
		// one. The retry listener is reassigned on every error.
		setGoneVisibility(R.id.nodata, R.id.neterror);
		findViewById(R.id.error_ref_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mHandler.sendEmptyMessage(0);
				startView();
			}
		});
		mHandler.sendEmptyMessage(2);
	}

	@Override public void dataOK(boolean hasData) {
		if (hasData) {
			mHandler.sendEmptyMessage(1);
		} else {
			// An empty result reuses the error panel, showing the no-data message in place of the
			// network one.
			setGoneVisibility(R.id.neterror, R.id.nodata);
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override public void viewRefresh() {
		mHandler.sendEmptyMessage(4);
	}

	@Override public void startRefresh() {
		mHandler.sendEmptyMessage(0);
	}

}
