/*
 * An adapter that reads GridViewBaseActivity.items on every call, so changes to that list appear
 * once the adapter is notified.
 */
package com.zenretro.wahuasuan.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * GridViewBaseActivity 的列表适配器：items 的每一项用 itemLayout（项的布局）显示，由 bindItemView 填充
 */
class GridItemAdapter extends BaseAdapter {
	private final GridViewBaseActivity activity;

	GridItemAdapter(GridViewBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated from itemLayout only when no recycled view is given. bindItemView runs
		// for new and recycled rows alike, so it has to set every field it uses.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(activity.itemLayout, null);
		}
		activity.bindItemView(position, convertView);
		return convertView;
	}
}
