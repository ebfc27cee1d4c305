/*
 * Shows a paged, single-column list of one account's income or expense records. The "op" extra
 * chooses the account type (default jifenbao) and the "pos" extra chooses the direction ("1" is
 * income, anything else is expense). onLoadContentView reads the extras and sets the layout, row
 * layout and cache key; onLoad builds a header with withdrawal, detail and tab links, attaches it
 * with setTopView, then posts message -1 to start loading. The list hooks overridden from
 * GridViewBaseActivity post codes 0, 1, 2 and -1 to handler, which toggles the header's empty_tip
 * and page_loading views and calls refresh().
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.api.ComplaintApi;

import java.util.HashMap;
import java.util.Map;

/**
 *	描述 : 我的收入详情
 */
@SuppressLint({ "ResourceAsColor", "InflateParams", "HandlerLeak" })
public class ShouRuDetailActivity extends GridViewBaseActivity {
	
	View headerView;
	
	@Override
	public int getColumnCount() {
		return 1;
	}
	
	@Override
	public int getHorizontalSpacing() {
		return 0;
	}
	
	@Override
	public Map<String, String> buildRequestParams(int pageIndex, int pageSize) {
		// Request parameters depend on both the account type and the direction, so each
		// combination fetches its own record stream.
		return ComplaintApi.buildDetailParams(mContext, accountType, direction, pageIndex, pageSize);
	}
	
	@Override
	public void onReset() {
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void bindItemView(int position, View view) {
		HashMap<String, Object> temp = items.get(position);		
		// Only the first row shows the header block; every other row hides it.
		if (position == 0) setVisibility(view, R.id.header);
		else setGone(view, R.id.header);
		setUserHeadImg(view, R.id.iv_face);
		setText(view, R.id.tv_title, "我");
		// Rows for jifenbao read the keys jifenbao, note and addtime; every other account type
		// reads money, remark and add_time.
		if (accountType.equals("jifenbao")) {
			// Direction "1" adds a plus sign and any other value a minus, so a jifenbao value of
			// 50 with direction "1" shows as +50集分宝.
			setText(view, R.id.tv_money, (direction.equals("1")?"+":"-") + temp.get("jifenbao") + "集分宝");
			((TextView)view.findViewById(R.id.tv_remark)).setText(Html.fromHtml(toStr(temp.get("note"))));
			setText(view, R.id.tv_time, getFormatData(toStr(temp.get("addtime")), "MM月dd日 HH:mm"));
		} else {
			setText(view, R.id.tv_money, (direction.equals("1")?"+":"-") + temp.get("money") + "元");
			((TextView)view.findViewById(R.id.tv_remark)).setText(Html.fromHtml(toStr(temp.get("remark"))));
			setText(view, R.id.tv_time, getFormatData(toStr(temp.get("add_time")), "MM月dd日 HH:mm"));
		}
		// The last row passes line and line_full in the opposite order from the other rows, so it
		// gets the other divider of the pair.
		if (position == items.size() - 1) setGoneVisibility(view, R.id.line, R.id.line_full);
		else setGoneVisibility(view, R.id.line_full, R.id.line);
	}
	
	// Row taps have no action on this screen.
	@Override
	public void onGridItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		
	}
	
	@Override
	public void showEmptyState() {
		setGoneVisibility(headerView, R.id.empty_tip, R.id.page_loading);
		// The header's loading_fail view retries by posting -1, which shows page_loading and calls
		// refresh() again.
		headerView.findViewById(R.id.loading_fail).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(-1);						
					}
				});
		handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onLoadFinished(boolean success) {
		// On failure the visibility of page_loading and empty_tip is switched, and message 2 then
		// hides page_loading.
		if (success) handler.sendEmptyMessage(1);
		else {
			setGoneVisibility(headerView, R.id.page_loading, R.id.empty_tip);
			handler.sendEmptyMessage(2);
		}
	}
	
	@Override
	public void onRefreshStart() {
		// 刷新的时候
		handler.sendEmptyMessage(0);
	}
	
	// Replaced in onLoadContentView from the "op" extra; compared against "jifenbao" to pick row
	// fields and used in the cache key.
	String accountType = "jifenbao"; // 类型 ，包括 现金 集分宝
	// Replaced from the "pos" extra; only "1" counts as income for tab highlighting and the row
	// sign, and any other string counts as expense.
	private String direction = "1"; // 收入或支出  1为收入，0为支出
	
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_generic_list);
		Intent _intent = getIntent();
		accountType = _intent.hasExtra("op") ? _intent.getStringExtra("op") : "jifenbao";
		direction = _intent.hasExtra("pos") ? _intent.getStringExtra("pos") : "1";
		// 本页面 列表显示内容
		setContainerId(R.id.grid_container);
		setItemLayout(R.layout.listview_huanxun_header);
		// The cache key combines both extras; for example, op "xianjin" and pos "0" give
		// user_shouru_xianjin_0, so each list is cached apart.
		setCacheKey("user_shouru_" + accountType + "_" + direction);
	}
	
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		setVisibility(R.id.l_left);
		findViewById(R.id.l_left).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 列表头部
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_shouru_detail_list_header, null);
		// 提现
		headerView.findViewById(R.id.layout1_0).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent _intent2 = new Intent(mContext, TiXianDetailActivity.class);
				// The withdrawal link always sends xianjin, whatever this screen's own account
				// type is.
				_intent2.putExtra("act", "xianjin"); 
				startActivity(_intent2);
			}
		});
		// 收入明细
		headerView.findViewById(R.id.layout1_1).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent _intent = new Intent(mContext, ShouRuDetailActivity.class);
				_intent.putExtra("op", "xianjin");
				_intent.putExtra("pos", "1");
				// Request code 0 is the one onActivityResult acts on when this child returns
				// RESULT_OK.
				startActivityForResult(_intent, 0);
			}
		});
		// 支出明细
		headerView.findViewById(R.id.layout1_2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent _intent = new Intent(mContext, ShouRuDetailActivity.class);
				_intent.putExtra("op", "xianjin");
				_intent.putExtra("pos", "0");
				startActivityForResult(_intent, 1);
			}
		});
		// sendEmptyMessage only queues the message, so the first refresh() runs after onLoad has
		// finished the tab setup and setTopView below.
		handler.sendEmptyMessage(-1);
		// 顶部的tab按钮
		setText(headerView, R.id.tab_left, "收入明细");
		setText(headerView, R.id.tab_right, "支出明细");
		// Only the tab that is not current gets a click listener; it opens a fresh instance with
		// the same account type and the opposite direction.
		if (direction.equals("1")) {
			setBackgroundResource(headerView, R.id.tab_left_line,
					R.drawable.bg_tab_normal_cur);
			setBackgroundResource(headerView, R.id.tab_left,
					R.drawable.bg_tab_normal_cur);
			setTextColor(headerView, R.id.tab_left,
					R.color.actionbar_font_normal);
			headerView.findViewById(R.id.tab_right).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View paramView) {
							Intent intent = new Intent(mContext, ShouRuDetailActivity.class);
							intent.putExtra("op", accountType);
							intent.putExtra("pos", "0"); // 支出
							startActivityForResult(intent, 2);
						}
					});
		} else {
			setBackgroundResource(headerView, R.id.tab_right_line,
					R.drawable.bg_tab_right_cur);
			setBackgroundResource(headerView, R.id.tab_right,
					R.drawable.bg_tab_right_cur);
			setTextColor(headerView, R.id.tab_right,
					R.color.actionbar_font_normal);
			headerView.findViewById(R.id.tab_left).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View paramView) {
							Intent intent = new Intent(mContext, ShouRuDetailActivity.class);
							intent.putExtra("op", accountType);
							intent.putExtra("pos", "1"); // 收入
							startActivityForResult(intent, 3);
						}
					});
		}
		setTopView(headerView);
	}
	
	// Message codes: 0 shows empty_tip, 1 hides it, 2 hides page_loading, and -1 shows
	// page_loading and calls refresh(). The handler is built during construction, so it handles
	// messages on the thread that created the activity.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; request code 0, started from the layout1_1 link, then opens
		// the withdrawal form with this screen's account type, while request codes 2 and 3 from
		// the tabs fall to the default branch.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			// 提现
			case 0:
				Intent i0 = new Intent(mContext, TiXianDetailActivity.class);
				i0.putExtra("act", accountType);
				startActivity(i0);
				return;
			case 1:
				// 只创建，不执行
				new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(-1);
					}
				};
				return;
			default:
				return;
			}
		default:
			break;
		}
	}
	
}
