/*
 * Lists the user's orders of the "dingdan" kind in a one-column grid, driven by
 * GridViewViewBaseActivity in the same way as OrderScActivity. The base class pages data through
 * getData, fills rows through setItemView, and calls the status hooks that post mHandler messages.
 * Each row shows the order number, product title and image, price and count, rebate points,
 * savings and status with date. Tapping the picture or the title opens OrderDetailActivity for
 * that product, and a tab button swaps to OrderScActivity.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.HelperUtils;
import com.zenretro.wahuasuan.utils.ViewUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" }) public class OrderTbActivity extends
		GridViewViewBaseActivity {
	@Override protected void onLoadContentView() {
		setContentView(R.layout.main_order_tb);
		setViewResourceLayout(R.id.gridview);
		setItemResourceLayout(R.layout.main_order_tb_item);
		setListCacheKey("order_tb_lsit");
	}

	@Override protected void onLoad(Bundle savedInstanceState) {
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		findViewById(R.id.tab_btn_sc).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivityFinishNoTransition(OrderScActivity.class);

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
		setText(convertView, R.id.order_txt, "订单编号：" + map.get("orderid"));
		String title = map.get("protitle").toString();
		// Titles over 22 characters keep their first 22 plus "...".
		if (title.length() > 22) {
			title = title.substring(0, 22) + "...";
		}
		setText(convertView, R.id.product_title, title);
		String url = "";
		if (map.containsKey("prodimg")) {
			// The suffix requests the 200x200 image. Without a prodimg key the URL stays empty,
			// and setImage receives the loading drawable as its placeholder.
			url = String.valueOf(map.get("prodimg")) + "_200x200.jpg";
		}

		HelperUtils.setImage(mContext, imageCache, gridview, url, convertView, R.id.order_pic,
				R.drawable.loading);

		setText(convertView, R.id.order_price, "成交价:" + map.get("chengjiao") + "元  件数:"
				+ map.get("count") + "件");

		setText(convertView, R.id.order_rebate1, "普通返利：" + map.get("pjifenbao") + "个集分宝 ");

		// The member line is shown unless vjifenbao is exactly "0"; a missing key yields "null",
		// which still shows the line.
		if (!String.valueOf(map.get("vjifenbao")).equals("0")) {
			setText(convertView, R.id.order_rebate2, "W" + map.get("u_fanli_level") + "会员多返："
					+ map.get("vjifenbao") + "个集分宝 ");
		} else {
			setText(convertView, R.id.order_rebate2, "");
		}

		// Points are divided by 100 and shown with two decimals, so 1234 becomes "12.34". Zero
		// clears and hides the line, and a non-integer value makes parseInt throw.
		int pjifenbao = Integer.parseInt(String.valueOf(map.get("pjifenbao")));
		if (pjifenbao != 0) {
			float size = pjifenbao / 100f;

			DecimalFormat df = new DecimalFormat("0.00");
			String price = df.format(size);
			setText(convertView, R.id.orange, "挖划算为您节省" + price + "元");
			ViewUtils.setVisibility(convertView, new int[] { R.id.orange });
		} else {
			setText(convertView, R.id.orange, "");
			ViewUtils.setGone(convertView, new int[] { R.id.orange });
		}

		// addtime is Unix seconds, widened to milliseconds in long arithmetic as in
		// OrderScActivity.
		Date datatime = new Date(Integer.parseInt(map.get("addtime").toString()) * 1000L);
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
		String date = dateformat1.format(datatime);
		String fanli = "";
		// fanli codes "0" to "4" each map to a status label. Any other value leaves the label
		// empty, so only the date part is shown.
		if (String.valueOf(map.get("fanli")).equals("0")) {
			fanli = "未确定";
		}
		if (String.valueOf(map.get("fanli")).equals("1")) {
			fanli = "待审核";
		}
		if (String.valueOf(map.get("fanli")).equals("2")) {
			fanli = "已返利";
		}
		if (String.valueOf(map.get("fanli")).equals("3")) {
			fanli = "返利失败";
		}
		if (String.valueOf(map.get("fanli")).equals("4")) {
			fanli = "延迟打款";
		}
		setText(convertView, R.id.order_date, fanli + "（时间:" + date + "）");

		convertView.findViewById(R.id.order_pic).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// OrderDetailActivity reads the "id" and "title" extras and calls length() on the
				// title, so protitle must be present.
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("id", map.get("productid").toString());
				intent.putExtra("title", map.get("protitle").toString());
				startActivity(intent);

			}
		});

		convertView.findViewById(R.id.product_title).setOnClickListener(
				new View.OnClickListener() {
					@Override public void onClick(View v) {
						Intent intent = new Intent(mContext, OrderDetailActivity.class);
						intent.putExtra("id", map.get("productid").toString());
						intent.putExtra("title", map.get("protitle").toString());
						startActivity(intent);
					}
				});
	}

	@Override public String[] getData(int pageindex, int pagesize) {
		return GetData.getDetailList(mContext, "dingdan", pageindex, pagesize);
	}

	@Override public int getNumColumns() {
		return 1;
	}

	@Override public int getPadding() {
		return 0;
	}

	// Same message codes as OrderScActivity: 0 loading, 1 list, 2 error, and 4 list plus loading
	// during a refresh.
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
