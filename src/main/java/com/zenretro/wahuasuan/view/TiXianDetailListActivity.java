/*
 * Paged, single-column list of withdrawal records, 15 per page, requested with the fixed record
 * type tixian and cached under user_tixiandetaillist. onLoad attaches an inflated header through
 * setTopView and wires the back link. Each row shows amount, date and note; a record with a
 * non-empty liyou shows an indicator, and tapping that row opens a dialog with the text. The list
 * hooks post codes 0, 1, 2 and -1 to handler, which toggles the header's empty_tip and
 * page_loading views and calls refresh() on retry.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.api.ComplaintApi;

import java.util.HashMap;
import java.util.Map;

/**
 *	描述：提现记录界面
 */
@SuppressLint({ "ResourceAsColor", "InflateParams", "HandlerLeak" })
public class TiXianDetailListActivity extends GridViewBaseActivity {
    
    View headerView;
    
	@Override
	public void bindItemView(int position, View v) {
		HashMap<String, Object> item = items.get(position);
		((TextView) v.findViewById(R.id.tv_amount)).setText(Html.fromHtml(toStr(item.get("money"))));
		setText(v, R.id.tv_date, getFormatData(toStr(item.get("add_time")), "MM月dd日 HH:mm"));
		((TextView) v.findViewById(R.id.tv_note)).setText(Html.fromHtml(toStr(item.get("remark"))));
		// 是否有理由
		if (item.containsKey("liyou") && !toStr(item.get("liyou")).isEmpty()) setVisibility(v, R.id.img_action);
		else setGone(v, R.id.img_action);
		// 设置是否为底线边界
		if (position == items.size() - 1) setGoneVisibility(v, R.id.line, R.id.line_full);
		else setGoneVisibility(v, R.id.line_full, R.id.line);
	}

	@Override
	public void onGridItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // Click positions include the header views, so getHeaderCount() is subtracted; with one
        // header, a tap at position 1 reads items index 0.
        HashMap<String, Object> item = items.get(position - this.getHeaderCount());
        if (item.containsKey("liyou") && !toStr(item.get("liyou")).isEmpty())
        showReasonDialog(toStr(item.get("liyou")));
	}
	

	@Override
	public void showEmptyState() {
		// 设置无数据的风格
		setGoneVisibility(headerView, R.id.empty_tip, R.id.page_loading);
		// Retry from loading_fail posts -1, which shows page_loading and calls refresh().
		headerView.findViewById(R.id.loading_fail).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(-1);						
			}
		});
		handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onLoadFinished(boolean success) {
		if (success) handler.sendEmptyMessage(1);
		else {
			// On failure the visibility of empty_tip and page_loading is switched, then message 2
			// hides page_loading.
			setGoneVisibility(headerView, R.id.page_loading, R.id.empty_tip);
			handler.sendEmptyMessage(2);
		}
	}
	
	@Override
	public void onRefreshStart() {
		// 刷新的时候
		handler.sendEmptyMessage(0);
	}

	@Override
	public Map<String, String> buildRequestParams(int pageIndex, int pageSize) {
		return ComplaintApi.buildRecordParams(mContext, "tixian", pageIndex, pageSize);
	}

	@Override
	public void onReset() {
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public int getColumnCount() { return 1; }
	
	@Override
	public int getHorizontalSpacing() { return 0; }
	
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_generic_list_single_header);
		// 本页面 列表显示内容
		setContainerId(R.id.grid_container);
		setItemLayout(R.layout.listview_default_divider);
		setCacheKey("user_tixiandetaillist");
		setPageSize(15);
	}
	
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		// 列表头部
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_tixiandetail_list_header, null);
		setTopView(headerView);
		// 返回按钮
		setVisibility(R.id.l_left);
		// 设置标题
		setText(R.id.title, "提现记录");
		// 结束当前界面
		findViewById(R.id.l_left).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	// Same codes as the income list: 0 shows empty_tip, 1 hides it, 2 hides page_loading, and -1
	// shows page_loading and calls refresh().
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 在刷新前
				setVisibility(headerView, R.id.empty_tip);
				break;
			case 1:
				// 加载完成后
				setGone(headerView, R.id.empty_tip);
				break;
			case 2:
				// 加载完成后
				setGone(headerView, R.id.page_loading);
				break;
			case -1:
				setVisibility(headerView, R.id.page_loading);
				// 开始加载中
				refresh();
				break;
			}
		}
	};
	
	//显示原因
	private void showReasonDialog(String reason) { 
		try {
	        // 加载一个dialog
			final android.app.AlertDialog mConfirmDialog = new android.app.AlertDialog.Builder(this).create();
			// 显示
			mConfirmDialog.show();
			// 获取窗口管理器
			Window mConfirmDialogHandler = mConfirmDialog.getWindow();
			// The layout is set after show() so it replaces the AlertDialog's default content;
			// right_right is then hidden, leaving one button that only dismisses.
			mConfirmDialogHandler.setContentView(R.layout.dialog_confirm_alert);
			TextView textRightRight = (TextView) mConfirmDialogHandler.findViewById(R.id.right_right);
			textRightRight.setVisibility(View.GONE);
			TextView textRight = (TextView) mConfirmDialogHandler.findViewById(R.id.right);
			textRight.setText("我知道了");
			((TextView) mConfirmDialogHandler.findViewById(R.id.tips)).setText(Html.fromHtml(reason));
			((TextView) mConfirmDialogHandler.findViewById(R.id.tv_title)).setText("温馨提示");
			// 关闭
			mConfirmDialogHandler.findViewById(R.id.right).setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
			// 设置不允许用户自己调用取消对话框
			mConfirmDialog.setCancelable(false);
			mConfirmDialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) { // 这里是屏蔽搜索键按下
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} catch (Exception error) {
			// Failures are printed and swallowed, so a row tap never passes on an exception.
			error.printStackTrace();
		}
    	
    }
}
