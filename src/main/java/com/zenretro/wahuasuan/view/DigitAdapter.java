/*
 * Feeds the activity's digits list to a list or grid view, one square text cell per entry. Each
 * cell's side length is the activity's digitWidth.
 */
package com.zenretro.wahuasuan.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

/**
 * 奖金的一列数字 0 到 9，每个数字一个 digitWidth 见方的白字框
 */
class DigitAdapter extends BaseAdapter {
	private final YaoQingYouJiangActivity activity;

	DigitAdapter(YaoQingYouJiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Count and items read the shared list directly, so the activity must call
		// notifyDataSetChanged after changing the list.
		return activity.digits.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.digits.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as a TextView. Every property is set again on each call, so no
		// stale digit, size or style remains.
		TextView digit = convertView != null ? (TextView) convertView : new TextView(activity);
		digit.setLayoutParams(new AbsListView.LayoutParams(activity.digitWidth, activity.digitWidth));
		digit.setText(activity.digits.get(position));
		digit.setTextColor(activity.getResources().getColor(R.color.white));
		digit.setTextSize(16);
		digit.setGravity(Gravity.CENTER);
		digit.setBackgroundResource(R.drawable.biaoqian);
		return digit;
	}
}
