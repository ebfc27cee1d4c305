/*
 * Scrolls the grid back to its first item, via setSelection(0), when run.
 */
package com.zenretro.wahuasuan.view;

/**
 * 开始刷新后回到列表顶部
 */
class GridRefreshRunnable implements Runnable {
	private final GridViewBaseActivity activity;

	GridRefreshRunnable(GridViewBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.gridView.setSelection(0);
	}
}
