/*
 * An adapter over DengJiActivity.levelList. The list is read on each call, so changes to it appear
 * once the adapter is notified.
 */
package com.zenretro.wahuasuan.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

import java.util.HashMap;

/**
 * DengJiActivity 的等级列表：每行显示等级、会员特权和升级条件。
 * 在 Activity 的字段初始化时创建，构造时不能用到 mContext 和视图。
 */
class LevelAdapter extends BaseAdapter {
	private DengJiActivity activity;

	/**
	 * Only stores the reference. Nothing here touches views or the context, so field
	 * initialisation can create it.
	 */
	LevelAdapter(DengJiActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.levelList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.levelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are; all three text fields are overwritten below.
			convertView = LayoutInflater.from(activity).inflate(R.layout.dengji_list_item, null);
		}
		// The level is prefixed with W; for example, level "3" shows as W3.
		HashMap<String, String> map = activity.levelList.get(position);
		((TextView) convertView.findViewById(R.id.level)).setText("W" + map.get("level"));
		((TextView) convertView.findViewById(R.id.jiangli)).setText(map.get("jiangli"));
		((TextView) convertView.findViewById(R.id.shengji)).setText(map.get("shengji"));
		return convertView;
	}
}
