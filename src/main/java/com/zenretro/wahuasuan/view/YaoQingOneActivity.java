/*
 * Lists invited friends from GetData.getDetailList with type "yaoqing". Each row shows the invite
 * time and nickname. onLoad starts GetInvitesCountTask to fill the header counts in the
 * background. The tab button swaps to YaoQingTwoActivity. dataError and dataOK are empty, so these
 * base-class notifications leave the views as they are.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("SimpleDateFormat")
public class YaoQingOneActivity extends ListViewBaseActivity {

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_yaoqing_hy);
		setViewResourceLayout(R.id.listview);
		setItemResourceLayout(R.layout.activity_yaoqing_hy_item);
		setListCacheKey("yaoqing_haoyou_list");
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		new GetInvitesCountTask().execute();
		findViewById(R.id.tab_btn_tgsl).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						startActivityFinishNoTransition(YaoQingTwoActivity.class);
					}
				});
		findViewById(R.id.top_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				});
	}

	public void setItemView(int position, View convertView, ViewCache viewCache) {
		HashMap<String, Object> map = list.get(position);
		// addtime is in seconds, and 1000L keeps the millisecond product in a long. The "MM-dd
		// HH:mm" pattern drops the year.
		Date datatime = new Date(Integer.parseInt(map.get("addtime").toString()) * 1000L);// *1000是精确到毫秒
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		String date = sdf.format(datatime);
		setText(convertView, R.id.date, date);
		setText(convertView, R.id.name, map.get("inickname").toString());
	}
	
	public void dataError() {
		
	}

	public void dataOK(boolean hasData) {
		
	}

	public String[] getData(int pageindex, int pagesize) {
		return GetData.getDetailList(mContext, "yaoqing", pageindex, pagesize);
	}

	public void itemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		
	}
	//获取邀请好友数等信息
	private class GetInvitesCountTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Runs on the UI thread after doInBackground. result[0] is parsed as a JSON object into a
		 * map that fills three header fields. A literal "null" for tui_money is shown as "0". Any
		 * exception, such as a missing key, is only printed, so the fields keep their layout text.
		 */
		@Override
		protected void onPostExecute(String[] result) {
			HashMap<String, Object> invitesCount;
			try {
				if (result != null) {
					invitesCount = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
					if (invitesCount != null) {
						setText(R.id.my_hy, invitesCount.get("yaoqing_count").toString());
						setText(R.id.my_yx_hy, invitesCount.get("yx_total").toString());
						setText(R.id.my_sl, "null".equals(invitesCount.get("tui_money").toString())?"0":invitesCount.get("tui_money").toString());
					}
				}
			} catch (Exception e) {			
				e.printStackTrace();
			}
		}
		@Override
		protected String[] doInBackground(Void... params) {
			// Fetches on a worker thread, so the network call stays off the UI thread.
			return GetData.getInvitesCount(mContext);
		}		
	}
	
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
