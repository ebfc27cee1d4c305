/*
 * Wraps a GridView's adapter so that a row of full-width header views can sit above the items. The
 * header row takes the first columns cells. Cell 0 is the real row, measured to the grid's inner
 * width, and the other cells are invisible spacers. HeaderAdapter shifts each item position by
 * that count and passes on data changes from the wrapped adapter.
 */
package com.zenretro.wahuasuan.pull;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 可加头部的GridView：头部视图按加入的顺序竖排成通栏的第一行，占 setColumns 个位置，
 * 所以表格项的位置从列数开始
 */
public class HeaderGridView extends GridView {
	private final LinearLayout headerRow;
	/**
	 * Must equal the grid's column count, because it sets how many cells the header row takes.
	 */
	private int columns = 1;

	public HeaderGridView(Context context) {
		super(context);
		headerRow = new HeaderRow(context);
		headerRow.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 列数，与 setNumColumns 相同（头部行的位置数）
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}

	/**
	 * 头部不可点击；data 不保存（头部位置的 getItem 为 null）
	 */
	public void addHeaderView(View view, Object data, boolean isSelectable) {
		// data and isSelectable are not stored; header cells always report as disabled through
		// HeaderAdapter.isEnabled.
		headerRow.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed on without a wrapper.
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	/** 头部行：宽度为整个表格的宽度 */
	private class HeaderRow extends LinearLayout {
		HeaderRow(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Example: a 720-pixel grid with 16 pixels of padding on each side gives a 688-pixel
			// row.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY), heightMeasureSpec);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int left = HeaderGridView.this.getPaddingLeft();
			if (left != l) {
				// The grid places this cell as its first column; moving it to the left padding
				// lines the full-width row up with the grid's content.
				offsetLeftAndRight(left - l);
			}
			super.onLayout(changed, l, t, r, b);
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Passing on the wrapped adapter's notifications keeps the grid in step when the
			// caller updates its own adapter.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			// With no header views the header takes no cells, so positions map straight through.
			return headerRow.getChildCount() > 0 ? columns : 0;
		}

		@Override
		public int getCount() {
			// Example: 3 columns, one header and 10 items give 13 cells, and cell 3 is item 0.
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells are never recycled into item cells.
			return position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cell 0 always returns the single header row view and ignores convertView.
			if (position == 0 && headerCells() > 0) {
				return headerRow;
			}
			if (position < headerCells()) {
				// The rest of the header row: empty cells under the full-width header, as high
				// as it, since the next row starts below the row's last cell.
				View blank = new View(getContext());
				blank.setVisibility(INVISIBLE);
				blank.setMinimumHeight(headerRow.getHeight());
				return blank;
			}
			return adapter.getView(position - headerCells(), convertView, parent);
		}
	}
}
