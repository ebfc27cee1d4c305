/*
 * Shows the "xianjin" detail list with the same balance summary as ShouRuOneActivity, and the two
 * screens swap with each other through their tab buttons. The base list class pages through
 * GetData's "xianjin" list using the layout and cache key registered in onLoadContentView, calling
 * setItemView for each row. Rows read different fields from the jifenbao list: add_time, remark,
 * money, and a sign chosen from type_id together with from_note.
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
 * 现金收入明细
 * 
 */
@SuppressLint("SimpleDateFormat")
public class ShouRuTwoActivity extends ListViewBaseActivity {

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_shouru_two);
		setViewResourceLayout(R.id.listview);
		setItemResourceLayout(R.layout.activity_shouru_item);
		// A key of its own keeps this list's cached rows apart from the jifenbao list, even though
		// both use the same row layout.
		setListCacheKey("xianjin_shouru_list");
	}
	

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		//用户总资产（桃子宝按100:1折算加现金）
  		float total = Integer.parseInt(getUser_2().get("jifenbao").toString()) / 100f + Float.parseFloat(getUser_2().get("cash").toString());
  		// Worked: jifenbao "150" and cash "0.2" give 1.5 + 0.2 = 1.7, shown as "1.70元"; a
  		// non-integer jifenbao or non-numeric cash throws NumberFormatException.
  		DecimalFormat df = new DecimalFormat("0.00");
  		
		setText(R.id.mycout_jifenbao, df.format(total) +"元");
		//用户可用桃子宝
		setText(R.id.my_jifenbao,String.valueOf(getUser_2().get("jifenbao")));
		//用户可用现金
		setText(R.id.my_xianjin,String.valueOf(getUser_2().get("cash")));

		// 切换
		findViewById(R.id.tab_btn_jifenbao).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivityFinishNoTransition(ShouRuOneActivity.class);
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
						// The withdraw screen takes this one's place; the zero-transition call
						// after finish() replaces the slide animation set in the override below.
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
	 * Both data hooks are left empty, so loading results need no extra handling here.
	 */
	@Override
	public void dataOK(boolean hasData) {
		
	}
	
	@Override
	public void dataError() {
		
	}

	@Override
	public String[] getData(int pageindex, int pagesize) {
		// Same paging as the jifenbao screen, with "xianjin" selecting the cash list.
		return GetData.getDetailList(mContext, "xianjin", pageindex, pagesize);
	}

	@Override
	public void setItemView(int position, View convertView,
			ViewCache viewCache) {
		HashMap<String, Object> map = list.get(position);

		// add_time holds seconds; the long multiplier turns it into milliseconds for Date without
		// int overflow. The pattern leaves out the year, and the device's time zone applies.
		Date datatime = new Date(Integer.parseInt(map.get("add_time").toString()) * 1000L);
		String date = new SimpleDateFormat("MM-dd HH:mm").format(datatime);
		setText(convertView, R.id.date, date);
		// The remark is shown whole, unlike the jifenbao note that is cut at "(". Signs below:
		// type_id "1" is income; "2" is income when from_note is "0" and spending when it is "1";
		// "3" is a withdrawal deduction. E.g. type_id "2", from_note "1", money "8.00" shows
		// "-8.00". Any other combination sets no amount text.
		setText(convertView, R.id.desc, map.get("remark").toString());
		//判断是否是收入
		if(String.valueOf(map.get("type_id")).equals("1")){
			//收入
			setText(convertView, R.id.jifenbao, "+" + map.get("money"));
		}else if(String.valueOf(map.get("type_id")).equals("2") && String.valueOf(map.get("from_note")).equals("0")){
			//收入
			setText(convertView, R.id.jifenbao, "+" + map.get("money"));
		}else if(String.valueOf(map.get("type_id")).equals("2") && String.valueOf(map.get("from_note")).equals("1")){
			//消费
			setText(convertView, R.id.jifenbao, "-" + map.get("money"));
		}else if(String.valueOf(map.get("type_id")).equals("3")){
			//提现扣
			setText(convertView, R.id.jifenbao, "-" + map.get("money"));
		}
		
	}

	@Override
	public void itemClick(AdapterView<?> adapterView, View view, int position,
			long arg) {
	}
	
	@Override
	public void finish() {
		super.finish();
		// Gives every close the slide-right animation; the withdraw buttons replace it with no
		// animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
