/*
 * Shows the "jifenbao" detail list together with the user's balance summary. onLoadContentView
 * registers the layout, row layout and list cache key before the base list class loads pages;
 * getData asks GetData for "jifenbao" pages, and setItemView fills each row from the map stored in
 * list. onLoad computes the total from getUser_2, and the tab and withdraw buttons replace this
 * screen with ShouRuTwoActivity or TiXianActivity.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.data.GetData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 桃子宝收入明细
 * 
 */
@SuppressLint("SimpleDateFormat")
public class ShouRuOneActivity extends ListViewBaseActivity {

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_shouru_one);
		setViewResourceLayout(R.id.listview);
		setItemResourceLayout(R.layout.activity_shouru_item);
		// The key differs from ShouRuTwoActivity's, so the two lists are cached separately.
		setListCacheKey("jifenbao_shouru_list");
	}


	@Override
	protected void onLoad(Bundle savedInstanceState) {
		//用户总资产（桃子宝按100:1折算加现金）
  		float total = Integer.parseInt(getUser_2().get("jifenbao").toString()) / 100f + Float.parseFloat(getUser_2().get("cash").toString());
  		// Worked: jifenbao "2500" and cash "3.5" give 2500/100f + 3.5 = 28.5, shown as "28.50元".
  		// jifenbao must be a whole number string and cash a number, or parsing throws
  		// NumberFormatException during onLoad.
  		DecimalFormat df = new DecimalFormat("0.00");
  		
		setText(R.id.mycout_jifenbao, df.format(total) +"元");
		//用户可用桃子宝
		setText(R.id.my_jifenbao,String.valueOf(getUser_2().get("jifenbao")));
		//用户可用现金
		setText(R.id.my_xianjin,String.valueOf(getUser_2().get("cash")));
		// 切换
		findViewById(R.id.tab_btn_xianjin).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivityFinishNoTransition(ShouRuTwoActivity.class);
					}
				});	
		// 头部返回
		findViewById(R.id.top_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				});	
		// 桃子宝提现
		findViewById(R.id.jifenbao_tixian).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, TiXianActivity.class);
						intent.putExtra("act", "jifenbao");
						startActivity(intent);
						// act carries "jifenbao" to TiXianActivity. finish() runs the override
						// below, but the zero-transition call after it replaces that slide
						// animation.
						finish();
						overridePendingTransition(0,0);
					}
				});	
		// 现金提现
		findViewById(R.id.xianjin_tixian).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, TiXianActivity.class);
						intent.putExtra("act", "xianjin");
						startActivity(intent);
						finish();
						overridePendingTransition(0,0);
					}
				});	
	}

	/**
	 * Both data hooks are left empty, so this screen does nothing extra when a page loads or
	 * fails.
	 */
	@Override
	public void dataOK(boolean hasData) {
		
	}
	
	@Override
	public void dataError() {
		
	}

	@Override
	public String[] getData(int pageindex, int pagesize) {
		// Page index and size pass straight through; the second argument selects the "jifenbao"
		// list.
		return GetData.getDetailList(mContext, "jifenbao", pageindex, pagesize);
	}

	@Override
	public void setItemView(int position, View convertView,
			ViewCache viewCache) {
		HashMap<String, Object> map = list.get(position);

		// addtime is in seconds; multiplying by the long 1000L keeps the milliseconds from
		// overflowing int, e.g. 1500000000 × 1000 is far above Integer.MAX_VALUE (2147483647).
		Date datatime = new Date(Integer.parseInt(map.get("addtime").toString()) * 1000L);
		String date = new SimpleDateFormat("MM-dd HH:mm").format(datatime);
		setText(convertView, R.id.date, date);
		String desc = map.get("note").toString();
		if(desc.indexOf("(") > -1){
			desc = desc.substring(0, desc.indexOf("("));
		}
		// Text from the first "(" onward was cut off above, e.g. "bonus(order 12)" becomes
		// "bonus". Below, only type "1" gets a plus sign; any other type, including a missing one
		// (String.valueOf gives "null"), gets a minus.
		setText(convertView, R.id.desc, desc);
		//判断是否是收入
		if(String.valueOf(map.get("type")).equals("1")){
			//收入
			setText(convertView, R.id.jifenbao, "+" + map.get("jifenbao"));
		}else {
			//消费
			setText(convertView, R.id.jifenbao, "-" + map.get("jifenbao"));
		}
		
	}

	@Override
	public void itemClick(AdapterView<?> adapterView, View view, int position,
			long arg) {
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every finish requests the slide-right animation; callers that call
		// overridePendingTransition(0,0) afterwards replace it.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
