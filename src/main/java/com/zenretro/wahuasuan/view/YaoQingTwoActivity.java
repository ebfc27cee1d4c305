/*
 * Lists income records from GetData.getDetailList with type "xianjin". Each row shows the time,
 * user name, remark and amount. onLoad starts GetInvitesCountTask, which fills the same three
 * header counts as YaoQingOneActivity from GetData.getInvitesCount. The tab button swaps back to
 * that list. The empty dataError and dataOK hooks leave the views unchanged on load results.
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
public class YaoQingTwoActivity extends ListViewBaseActivity {

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_yaoqing_tgsl);
		setViewResourceLayout(R.id.listview);
		setItemResourceLayout(R.layout.activity_yaoqing_tgsl_item);
		setListCacheKey("yaoqing_tuiguangshouru_list");
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		new GetInvitesCountTask().execute();
		findViewById(R.id.tab_btn_hy).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						startActivityFinishNoTransition(YaoQingOneActivity.class);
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
		// add_time is in seconds, multiplied by 1000L into milliseconds without int overflow. Only
		// month, day and time are shown.
		Date datatime = new Date(Integer.parseInt(map.get("add_time").toString()) * 1000L);// *1000是精确到毫秒
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		String date = sdf.format(datatime);
		setText(convertView, R.id.date, date);
		setText(convertView, R.id.name, map.get("username").toString());
		setText(convertView, R.id.desc, map.get("remark").toString());
		setText(convertView, R.id.shouru, map.get("money").toString());
	}
	
	public void dataError() {
		
	}

	public void dataOK(boolean hasData) {
		
	}

	public String[] getData(int pageindex, int pagesize) {
		// The pages are requested with the "xianjin" type, where YaoQingOneActivity asks for
		// "yaoqing".
		return GetData.getDetailList(mContext, "xianjin", pageindex, pagesize);
	}

	public void itemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		
	}
	//获取邀请好友数等信息
	private class GetInvitesCountTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Runs on the UI thread with the worker's result. A null result skips the update.
		 * Otherwise result[0] becomes a map that fills the three header fields, and a missing key
		 * or bad JSON ends in the printed exception.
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
						// The server may send tui_money as the text "null", which is shown as "0".
						setText(R.id.my_sl, "null".equals(invitesCount.get("tui_money").toString())?"0":invitesCount.get("tui_money").toString());
					}
				}
			} catch (Exception e) {		
				e.printStackTrace();
			}
		}
		@Override
		protected String[] doInBackground(Void... params) {
			return GetData.getInvitesCount(mContext);
		}		
	}
	
	/**
	 * Every finish uses the slide-right animation pair, including the back button's.
	 */
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
