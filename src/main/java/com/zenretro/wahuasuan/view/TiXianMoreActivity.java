/*
 * Full withdrawal history shown as a one-column grid. It feeds its GridViewViewBaseActivity base
 * through getData, which joins two server pages per page, and setItemView, which binds each record
 * from the inherited list. dataOK, dataError, startRefresh and viewRefresh turn states into
 * mHandler messages that split the gridview, error and loading views differently.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.data.GetData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 提现记录页面
 * 
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class TiXianMoreActivity extends GridViewViewBaseActivity {

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_tixian_more);
		// Tells the base which grid view to fill and which row layout to inflate. Rows use the
		// same item layout as the summary screen.
		setViewResourceLayout(R.id.gridview);
		setItemResourceLayout(R.layout.activity_tixian_item);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		ViewGroup.LayoutParams p1, p2, p3, p4;
		p1 = findViewById(R.id.num1).getLayoutParams();
		p2 = findViewById(R.id.num2).getLayoutParams();
		p3 = findViewById(R.id.num3).getLayoutParams();
		p4 = findViewById(R.id.num4).getLayoutParams();
		// Header cells and row columns each take a quarter of phoneWidth so they stay aligned.
		p1.width = phoneWidth / 4;
		p2.width = phoneWidth / 4;
		p3.width = phoneWidth / 4;
		p4.width = phoneWidth / 4;

		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void itemClick(AdapterView<?> adapterView, View view, int position,
			long arg) {
	}

	public void setItemView(int position, View convertView, ViewCache viewCache) {
		HashMap<String, Object> map = list.get(position);
		ViewGroup.LayoutParams p1, p2, p3, p4;
		p1 = convertView.findViewById(R.id.add_time).getLayoutParams();
		p2 = convertView.findViewById(R.id.withdraw_time).getLayoutParams();
		p3 = convertView.findViewById(R.id.money).getLayoutParams();
		p4 = convertView.findViewById(R.id.remark).getLayoutParams();
		p1.width = phoneWidth / 4;
		p2.width = phoneWidth / 4;
		p3.width = phoneWidth / 4;
		p4.width = phoneWidth / 4;
		
		// Logs every bound row's map under the tag "error".
		Log.e("error",""+map);

		Date datatime;
		String date;

		// Times are seconds since the epoch, turned into milliseconds as a long to avoid int
		// overflow.
		datatime = new Date(
				Integer.parseInt(map.get("add_time").toString()) * 1000L);
		date = new SimpleDateFormat("MM-dd HH:mm").format(datatime);
		setText(convertView, R.id.add_time, date);

		datatime = new Date(
				Integer.parseInt(list.get(position).get("withdraw_time")
						.toString()) * 1000L);
		date = new SimpleDateFormat("MM-dd HH:mm").format(datatime);
		// Unlike the summary screen, the withdrawal time is shown even for rows still processing.
		setText(convertView, R.id.withdraw_time, date);
		if (String.valueOf(map.get("type_id")).equals("1")) {
			setText(convertView, R.id.money, map.get("money") + "集分宝");
		} else {
			setText(convertView, R.id.money, map.get("money") + "元");
		}
		String is_withdraw = map.get("is_withdraw").toString();
		TextView txremark = (TextView) convertView.findViewById(R.id.remark);
		txremark.setTextColor(getResources().getColor(
				R.color.tixian_gree_color));
		// Status "0" and "3" mean still processing; other statuses show the remark (between the
		// first '>' and the last '<' when wrapped in markup), in red unless it is exactly "发放成功".
		if (is_withdraw.equals("0") || is_withdraw.equals("3")) {
			txremark.setText("处理中");
			txremark.setTextColor(getResources().getColor(
					R.color.tixian_default_color));
		} else {
			String remark = map.get("remark").toString();
			if(remark.lastIndexOf("<") > remark.indexOf(">")){
				remark=remark.substring(remark.indexOf(">") + 1,remark.lastIndexOf("<"));
			}
			txremark.setText(remark);
			if (!remark.equals("发放成功")) {
				txremark.setTextColor(getResources().getColor(
						R.color.tixian_red_color));
			}
		}
	}

	public int getNumColumns() {
		// A single column makes the grid behave like a list.
		return 1;
	}

	public int getPadding() {
		return 0;
	}

	// 每页合并服务端的两页记录
	public String[] getData(int pageIndex,int pageSize) {
		// Each page joins two server pages. pageIndex 1 asks for pages 1 and 2, and pageIndex 3
		// asks for pages 5 and 6, so a page can hold up to 2 × pageSize records. If either request
		// returns null, the whole page is null.
		String[] data =  GetData.getDetailList(mContext, "tixian",  pageIndex * 2 - 1, pageSize);
		String[] tempdata =  GetData.getDetailList(mContext, "tixian",  pageIndex * 2, pageSize);
		if (data == null || tempdata == null) return null;
		String[] newdata = new String[data.length + tempdata.length];
		for (int i = 0; i < data.length; i++) {
			newdata[i] = data[i];
		}
		// The second batch is shifted by data.length. For example, lengths 10 and 4 put
		// tempdata[0..3] at indices 10..13.
		for (int i = data.length; i < data.length + tempdata.length; i++) {
			newdata[i] = tempdata[i - data.length];
		}
		return newdata;
	};

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 is sent by startRefresh and the retry button, 1 when data arrives, 2 for
			// empty or failed loads, and 4 by viewRefresh. Each passes a different split of
			// gridview, error and loading to setGoneVisibility.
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

	public void dataOK(boolean hasdata) {
		if (hasdata) {
			mHandler.sendEmptyMessage(1);
		} else {
			// The empty case passes nodata and neterror in the opposite order from dataError,
			// before both show the shared error state (message 2).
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

	public void dataError() {
		setGoneVisibility(R.id.nodata, R.id.neterror);
		// The retry listener is set again on each error. A click sends the loading state, then
		// calls startView.
		findViewById(R.id.error_ref_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						mHandler.sendEmptyMessage(0);
						startView();
					}
				});
		mHandler.sendEmptyMessage(2);
	}
}
