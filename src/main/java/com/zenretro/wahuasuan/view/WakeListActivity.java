/*
 * Shows the locally stored reminder list in one column and lets the user open an item or cancel
 * its reminder. onLoadContentView sets up the base grid's layouts, turns off pull-to-refresh and
 * pull-to-load, and sets the cache key. setItemView fills each row and attaches its click
 * handlers. The status hooks dataOK, dataError, startRefresh and viewRefresh all switch views
 * through mHandler. The favourites tab and every item click branch on whether getUser_2() is
 * empty.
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
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.cache.WakeListCache;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint( { "HandlerLeak", "SimpleDateFormat", "ResourceAsColor" })
public class WakeListActivity extends GridViewViewBaseActivity {

	// The base grid is told to use this key, and the cancel handler rewrites the cached list under
	// the same key.
	private String cachekey = "wake_list";

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_main_wake);
		setViewResourceLayout(R.id.gridview);
		setItemResourceLayout(R.layout.page_main_wake_item);
		setPullLoadEnabled(false);
		setPullRefreshEnabled(false);
		setListCacheKey(cachekey);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		findViewById(R.id.top_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				});
		findViewById(R.id.tab_btn_fav).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (getUser_2().size() > 0) {
							startActivityFinishNoTransition(FavActivity.class);
						} else {
							startActivityForResult(
									UserLoginActivity.class, 0);
						}
					}
				});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the login started with request code 0 matters. getUser_2() is
		// checked again, so a login that returns OK but leaves it empty stays here.
		switch (resultCode) {
		case RESULT_OK:
			if (getUser_2().size() > 0) {
				startActivityFinishNoTransition(FavActivity.class);
			}
			break;
		default:
			break;
		}
	}

	// Each message chooses which of grid, error and loading go in the first and second array for
	// setGoneVisibility. startRefresh and the retry button send 0, dataOK(true) sends 1, dataError
	// and dataOK(false) send 2, and viewRefresh sends 4. Any other value changes nothing.
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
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
				setGoneVisibility(new int[] { R.id.error }, new int[] {
						R.id.gridview, R.id.loading });
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void setItemView(final int position, final View convertView, ViewCache viewCache) {
		final HashMap<String, Object> map = list.get(position);
		String title = map.get("title").toString();
		// A 30-character title keeps its first 22 characters plus "...", 25 characters in all.
		if (title.length() > 22) {
			title = title.substring(0, 22) + "...";
		}
		setText(convertView, R.id.ItemText, title);

		final String url = map.get("taobao_imgurl").toString() + "_200x200.jpg";

		HelperUtils.setImage(mContext, imageCache, gridview, url, convertView,
				R.id.ItemImage, R.drawable.loading);

		setText(convertView, R.id.ItemZekou, map.get("discount").toString()
				+ "折");
		setText(convertView, R.id.ItemId, String.valueOf(map.get("pid")));
		TextView oldprice = (TextView) convertView
				.findViewById(R.id.Old_Price);
		oldprice.setText("￥" + map.get("price2").toString());
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
		setText(convertView, R.id.ItemPrice, "￥" + map.get("price1"));

		ImageView is_tmall = (ImageView) convertView
				.findViewById(R.id.Send_Ico);
		// String.valueOf turns a missing key into "null", so such rows take the else branch.
		// Resource 0 clears any icon the reused row still shows.
		if (String.valueOf(map.get("istmall")).equals("1")) {
			is_tmall.setImageResource(R.drawable.tianmao);
		} else {
			is_tmall.setImageResource(0);
		}

		TextView itemsend = (TextView) convertView.findViewById(R.id.ItemSend);
		if (String.valueOf(map.get("is_baoyou")).equals("1")) {
			convertView.findViewById(R.id.so).setVisibility(View.VISIBLE);
			itemsend.setText("包邮");
		} else {
			convertView.findViewById(R.id.so).setVisibility(View.INVISIBLE);
			itemsend.setText("");
		}

		if (!String.valueOf(map.get("jifenbao")).equals("0")) {
			setText(convertView, R.id.ItemFanli, "购买后返利："
					+ map.get("jifenbao") + "集分宝");
		} else {
			setText(convertView, R.id.ItemFanli, "");
		}

		// starttime is in seconds. Multiplying by 1000L makes the product a long, since about 1.4
		// billion seconds times 1000 would overflow an int.
		Date datatime = new Date(Integer
				.parseInt(map.get("starttime").toString()) * 1000L);// *1000是精确到毫秒
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = sdf.format(datatime);
		setText(convertView, R.id.bottom_start_time, "开始:" + date);
		// Statuses 1 to 4 each set the button label and colour. Any other value leaves what the
		// button last showed, and a non-numeric status throws NumberFormatException.
		switch (Integer.parseInt(String.valueOf(map.get("status")))) {
		case 1:
			setText(convertView, R.id.Buy_Now, "即将开始");
			setBackgroundColor(convertView, R.id.Buy_Now,
					R.color.buy_now_color_1);
			break;
		case 2:
			setText(convertView, R.id.Buy_Now, "去抢购");
			setBackgroundColor(convertView, R.id.Buy_Now,
					R.color.buy_now_color_2);
			break;
		case 3:
			setText(convertView, R.id.Buy_Now, "已结束");
			setBackgroundColor(convertView, R.id.Buy_Now,
					R.color.buy_now_color_3);
			break;
		case 4:
			setText(convertView, R.id.Buy_Now, "抢光了");
			setBackgroundColor(convertView, R.id.Buy_Now,
					R.color.buy_now_color_4);
			break;
		}

		// 商品图片点击跳转处理
		convertView.findViewById(R.id.ItemImage).setOnClickListener(
				new OnClickListener() {
					// This listener and the two below are identical. An empty getUser_2() opens
					// RectActivity, otherwise ItemDetailActivity, and the pid is passed as the
					// "id" extra.
					public void onClick(View v) {
						Intent intent;
						if (getUser_2().size() == 0) {
							intent = new Intent(mContext, RectActivity.class);
						} else {
							intent = new Intent(mContext,
									ItemDetailActivity.class);
						}
						intent.putExtra("id", map.get("pid").toString());
						startActivity(intent);
					}
				});

		// 商品名称点击跳转处理
		convertView.findViewById(R.id.ItemText).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						if (getUser_2().size() == 0) {
							intent = new Intent(mContext, RectActivity.class);
						} else {
							intent = new Intent(mContext,
									ItemDetailActivity.class);
						}
						intent.putExtra("id", map.get("pid").toString());
						startActivity(intent);
					}
				});

		// 去抢购按钮点击跳转处理
		convertView.findViewById(R.id.Buy_Now).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent;
						if (getUser_2().size() == 0) {
							intent = new Intent(mContext, RectActivity.class);
						} else {
							intent = new Intent(mContext,
									ItemDetailActivity.class);
						}
						intent.putExtra("id", map.get("pid").toString());
						startActivity(intent);
					}
				});

		// 去掉提醒按钮处理
		convertView.findViewById(R.id.channl_tingxing).setOnClickListener(
				new OnClickListener() {
					// Drops the reminder by pid, then replaces the cached list with the in-memory
					// list minus this row, so a later load matches. position is the one captured
					// when this row was bound. An emptied list shows the no-data state; otherwise
					// the rows are redrawn.
					public void onClick(View v) {
						WakeListCache.removeWakeCache(mContext, map.get("pid")
								.toString());
						ListCache.removeListCache(cachekey);
						list.remove(position);
						ListCache.setListCache(cachekey, list);
						showToast("取消提醒成功");
						if (list.size() == 0) {
							dataOK(false);
						} else {
							dataOK(true);
							notifyDataSetChanged();
						}
					}
				});
	}

	public void itemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	// pageindex and pagesize are ignored, and the whole stored reminder set is returned at once.
	// This matches pull-to-load being off.
	public String[] getData(int pageindex, int pagesize) {
		return WakeListCache
				.getWakeCache(mContext);
	}

	public int getNumColumns() {
		return 1;
	}

	public int getPadding() {
		return 0;
	}

	public void dataError() {
		// Selects the network-error variant before message 2 reveals the error area. Retry sends 0
		// to show loading, then calls startView to reload.
		setGoneVisibility(R.id.nodata, R.id.neterror);
		findViewById(R.id.error_ref_btn).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						mHandler.sendEmptyMessage(0);
						startView();
					}
				});
		mHandler.sendEmptyMessage(2);
	}

	public void dataOK(boolean hasData) {
		if (hasData) {
			mHandler.sendEmptyMessage(1);
		} else {
			// An empty result reuses the error area, selecting the no-data variant instead.
			setGoneVisibility(R.id.neterror, R.id.nodata);
			mHandler.sendEmptyMessage(2);
		}
	}

	public void viewRefresh() {
		mHandler.sendEmptyMessage(4);
	}

	public void startRefresh() {
		mHandler.sendEmptyMessage(0);
	}
	
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
