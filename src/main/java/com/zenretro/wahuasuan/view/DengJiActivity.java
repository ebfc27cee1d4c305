/*
 * Shows the member level screen. buildLevelList fills levelList with descriptions for levels 0 to
 * 6, keeping only levels at or above the user's current "fanli_level". onLoad builds that list,
 * adds an inflated header to the ListView and attaches LevelAdapter, which was created with this
 * activity.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class DengJiActivity extends BaseActivity{
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.dengji);
	}
	private ListView listView;
	ArrayList<HashMap<String, String>> levelList = new ArrayList<HashMap<String, String>>();
	private BaseAdapter adapter = new LevelAdapter(this);
	// Level i is added when fanli_level <= i. Level 3 therefore yields entries 3, 4, 5 and 6, a
	// level above 6 yields an empty list, and a negative level yields all seven. Each entry holds
	// "level", "jiangli" and "shengji". The level is parsed again for every check, and a value
	// Integer.parseInt cannot read throws NumberFormatException out of onLoad.
	private void buildLevelList(){
		HashMap<String, String> level0 = new HashMap<String, String>();
		level0.put("level", "0");
		level0.put("jiangli", "会员特权:无");
		level0.put("shengji", "升级条件:注册会员");
		if(Integer.parseInt(toStr(getUser_2().get("fanli_level"))) <= 0)
			levelList.add(level0);
		HashMap<String, String> level1 = new HashMap<String, String>();
		level1.put("level", "1");
		level1.put("jiangli", "会员特权:额外多返5%");
		level1.put("shengji", "升级条件:累计返利大于100元,或者有效好友数大于5");
		if(Integer.parseInt(toStr(getUser_2().get("fanli_level"))) <= 1)
			levelList.add(level1);
		HashMap<String, String> level2 = new HashMap<String, String>();
		level2.put("level", "2");
		level2.put("jiangli", "会员特权:额外多返10%");
		level2.put("shengji", "升级条件:累计返利大于500元,或者有效好友数大于10");
		if(Integer.parseInt(toStr(getUser_2().get("fanli_level"))) <= 2)
			levelList.add(level2);
		HashMap<String, String> level3 = new HashMap<String, String>();
		level3.put("level", "3");
		level3.put("jiangli", "会员特权:额外多返15%");
		level3.put("shengji", "升级条件:累计返利大于1000元,或者有效好友数大于20");
		if(Integer.parseInt(toStr(getUser_2().get("fanli_level"))) <= 3)
			levelList.add(level3);
		HashMap<String, String> level4 = new HashMap<String, String>();
		level4.put("level", "4");
		level4.put("jiangli", "会员特权:额外多返20%");
		level4.put("shengji", "升级条件:累计返利大于2000元,或者有效好友数大于40");
		if(Integer.parseInt(toStr(getUser_2().get("fanli_level"))) <= 4)
			levelList.add(level4);
		HashMap<String, String> level5 = new HashMap<String, String>();
		level5.put("level", "5");
		level5.put("jiangli", "会员特权:额外多返25%");
		level5.put("shengji", "升级条件:累计返利大于5000元,或者有效好友数大于60");
		if(Integer.parseInt(toStr(getUser_2().get("fanli_level"))) <= 5)
			levelList.add(level5);
		HashMap<String, String> level6 = new HashMap<String, String>();
		level6.put("level", "6");
		level6.put("jiangli", "会员特权:额外多返35%");
		level6.put("shengji", "升级条件:累计返利大于10000元,或者有效好友数大于100");
		if(Integer.parseInt(toStr(getUser_2().get("fanli_level"))) <= 6)
			levelList.add(level6);
	}
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		((TextView)findViewById(R.id.head_text)).setText(R.string.user_level);
		setVisibility(R.id.head_back);
		findViewById(R.id.head_back).setOnClickListener(new DengJiBackListener(this));
		// The list is filled before the adapter is attached, so the first layout already shows
		// every entry.
		buildLevelList();
		listView = ((ListView) findViewById(R.id.list));
		// A fading edge length of 0 removes the fade at the list's edges.
		listView.setFadingEdgeLength(0);
		// Before Android 4.4 a header can only be added before the adapter is set.
		listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.dengji_list_header, null));
		// The header takes ListView position 0, so adapter items begin at position 1.
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.drawable.dengji_list_selector);
		// Build.VERSION.SDK is a string and is parsed to an int. setOverScrollMode exists from API
		// level 9.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 9)
			listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
	}
}
