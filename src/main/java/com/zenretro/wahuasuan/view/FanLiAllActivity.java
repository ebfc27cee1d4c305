/*
 * Shows a searchable four-column grid of shops with rebate rates on top of GridViewBaseActivity,
 * which owns the grid, paging and refresh and calls back into this class. onLoadContentView fixes
 * the layout, keyword, cache key and page size, and onLoad builds the search header shown above
 * the grid. A new search does not reload in place: it clears that keyword's cache entry and
 * replaces this activity with a new instance carrying the keyword. Load results toggle isSearch
 * and the header's two layouts and post codes 0, 1 or 2 to uiHandler. Tapping a shop opens
 * WebDetailActivity with extras, or for is_taobao items goes through a tip dialog whose state is
 * kept in ConfigsDBHelper.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.api.ComplaintApi;
import com.zenretro.wahuasuan.cache.CacheKeys;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"InflateParams", "ResourceAsColor", "HandlerLeak","SimpleDateFormat"})
public class FanLiAllActivity extends GridViewBaseActivity {

	// Search header inflated in onLoad; kept so onReset, onLoadFinished and showEmptyState can
	// reach its edit box and layouts.
	View headerView;

	// Keyword sent with every page request by buildRequestParams; empty means the unfiltered list.
	String keyword = "";
	// Keyword this instance was opened with; the search handlers compare the edit box against it,
	// so submitting the same text again does nothing.
	String tempKeyword = "";
	String key = "";

	// Set by showEmptyState and cleared by onLoadFinished; while true, onReset keeps the keyword
	// instead of clearing it.
	private boolean isSearch = false;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.fanli_all_main);
		setContainerId(R.id.container);
		setItemLayout(R.layout.fanli_all_grid_item);
		
		// A missing "keyword" extra gives "", the full list.
		keyword = getIntent().hasExtra("keyword") ? getIntent().getStringExtra("keyword") : "";
		tempKeyword = keyword;
		
		// One cache entry per keyword, e.g. keyword abc gives fanli_shangcheng_all_abc;
		// restartWithKeyword and the cancel button clear entries built the same way.
		setCacheKey("fanli_shangcheng_all_" + keyword);

		// setupGridView in the base class reads this field, so it has to be set before that runs.
		// getHorizontalSpacing() below is a separate value that only sets the grid spacing.
		setPageSize(48);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		
		((TextView) findViewById(R.id.title_text)).setText("商城返利");
		
		setVisibility(R.id.title_back);
		// The back arrow and the hardware back key both finish with RESULT_OK.
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResultFinish(RESULT_OK);
			}

		});
		
		// Inflated with no parent because the base class attaches it to the grid as a header view.
		headerView = LayoutInflater.from(this).inflate(R.layout.fanli_all_head, null);
		setText(headerView, R.id.fanli_all_head_text_title, Html.fromHtml("找不到您搜索的商城<br/><br/>请搜索商城名称，如：京东"));

		final EditText header_edit = (EditText) headerView.findViewById(R.id.fanli_all_head_edit);
		header_edit.setText(keyword);

		// Returns true for every editor action, so the keyboard action is always consumed;
		// unchanged text is ignored and empty text only shows a toast.
		header_edit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String key = header_edit.getText().toString();
				if (!key.equals(tempKeyword)) {
					if (key.length() > 0) {
						restartWithKeyword(key);
					} else {
						showToast("请输入要搜索的商城名称");
					}
				}
				return true;
			}
		});

		// Same checks as the editor action: e.g. opened with "abc", pressing search with "abc"
		// still in the box does nothing.
		headerView.findViewById(R.id.fanli_all_head_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String key = header_edit.getText().toString();
				if (!key.equals(tempKeyword)) {
					if (key.length() > 0) {
						 restartWithKeyword(key);
					} else {
						showToast("请输入要搜索的商城名称");
					}
				}
			}
		});

		// Hands the header to the base class, which adds it above the grid in setupGridView only
		// if it is set by then.
		setTopView(headerView);

		// Cancel drops the search: it clears the cache entry for the empty keyword and replaces
		// this activity with one opened on an empty keyword, using the default transition.
		headerView.findViewById(R.id.fanli_all_head_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CacheKeys.clear("fanli_shangcheng_all_");
				Intent intent = new Intent(mContext, FanLiAllActivity.class);
				intent.putExtra("keyword", "");
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// FanLiUserTask is started only when the user map holds entries.
		if (getUserMap().size() > 0) {
			new FanLiUserTask(this);
		}
	}

	@Override
	public Map<String, String> buildRequestParams(int index, int size) {
		// index and size come from the base class's paging; the current keyword filters the shop
		// list.
		return ComplaintApi.getShopListParams(mContext, keyword, index, size);
	}

	// Clears the new keyword's cache entry first so the new instance fetches fresh data, then
	// starts it and finishes this one; the zero transitions make the swap look like an in-place
	// reload.
	private void restartWithKeyword(String key) {
		CacheKeys.clear("fanli_shangcheng_all_" + key);
		Intent intent = new Intent(mContext, FanLiAllActivity.class);
		intent.putExtra("keyword", key);
		startActivity(intent);
		this.overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onReset() {

		// Same code 0 that onRefreshStart posts.
		uiHandler.sendEmptyMessage(0);

		// Outside the empty-search state a reset falls back to the empty keyword, and the edit box
		// is then synced to whatever keyword remains.
		if (!isSearch) {
			keyword = "";
		}
		((EditText) headerView.findViewById(R.id.fanli_all_head_edit)).setText(keyword);

	}

	@Override
	public void bindItemView(int position, View view) {
		// Items without an image URL show the base class's defaultBitmap; others load through
		// HelperUtils with cat_img_m as the fallback drawable.
		String url = toStr(items.get(position).get("tmall_imgurl"));
		if (url.equals("")) {

			setImageBitmap(view, R.id.fanli_all_grid_item_pic, defaultBitmap);
		} else {
			HelperUtils.setImage(mContext, imageCache, gridView, url, view, R.id.fanli_all_grid_item_pic, R.drawable.cat_img_m);
		}

		// Only is_taobao equal to "1" gets the special button background; any other value has its
		// background drawable removed.
		if (toStr(items.get(position).get("is_taobao")).equals("1")) {
			setBackgroundResource(view, R.id.fanli_all_grid_item_btn_layout, R.drawable.fanli_grid_item_btn_taobao_bg);
		} else {

			setBackgroundResource(view, R.id.fanli_all_grid_item_btn_layout, 0);
			setBackgroundColor(view, R.id.fanli_all_grid_item_btn_layout, R.color.transparent);
		}

		((TextView) view.findViewById(R.id.fanli_all_grid_item_btn_tx)).setText(Html.fromHtml("最高返" + "<font color=\"red\">" + items.get(position).get("tmall_bili") + "</font>"));
	}

	@Override
	public void onGridItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Grid positions include the header cells, so the header count is subtracted to index
		// items.
		int p = position - getHeaderCount();

		HashMap<String, Object> bt = items.get(p);
		String url = toStr(bt.get("click_url"));

		// Items without an is_taobao key are treated as "0".
		String is_taobao = "0";
		if (bt.containsKey("is_taobao")) {
			is_taobao = toStr(bt.get("is_taobao"));
		}

		if (is_taobao.equals("1")) {

			// showTipDialog opens the link with showurl, with or without showing the tip first.
			showTipDialog("挖划算正带您进入“爱淘宝”，找到喜欢的宝贝正常下单，确认收货后返回挖划算拿返利.", url);

		} else {
			String dialog_msg = "挖划算正带您进入“" + bt.get("tmall_name") + "”，购物最高返利" + bt.get("tmall_bili") + ".";

			// Appends the user id as another query parameter, so click_url is expected to already
			// contain a query string.
			url = url + "&euid=" + getUid();

			// Every extra is passed as a string, including the flags showDialog, show_count,
			// recttype and isfirst.
			Intent intent = new Intent(mContext, WebDetailActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("scid", toStr(bt.get("id")));
			intent.putExtra("showDialog", "true");
			intent.putExtra("show_count", "0");
			intent.putExtra("is_taobao", is_taobao);
			intent.putExtra("dialog_msg", dialog_msg);
			intent.putExtra("recttype", "1");
			intent.putExtra("title", bt.get("tmall_name") + "返利");
			intent.putExtra("isfirst", "1");

			startActivity(intent);

		}

	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public void onLoadFinished(boolean hasItems) {
		// Any finished load ends the empty-search state.
		isSearch = false;

		if (hasItems) {
			uiHandler.sendEmptyMessage(1);
		} else {
			// No items: swaps the header's two layouts the opposite way round from showEmptyState,
			// then posts code 2 as showEmptyState does.
			setGoneVisibility(headerView, R.id.fanli_all_head_layout_head, R.id.fanli_all_head_layout_noshop);

			uiHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onRefreshStart() {
		uiHandler.sendEmptyMessage(0);
	}

	@Override
	public int getHorizontalSpacing() {
		// Spacing in dp; the base class converts it once, in setupGridView.
		return 10;
	}

	@Override
	public void showEmptyState() {

		// Called by the base class when onCreate finds no network; the flag makes the next onReset
		// keep the keyword.
		isSearch = true;

		setGoneVisibility(headerView, R.id.fanli_all_head_layout_noshop, R.id.fanli_all_head_layout_head);

		uiHandler.sendEmptyMessage(2);
	}

	// Field initializers run during construction, so the handler exists before onCreate starts any
	// load that posts to it.
	Handler uiHandler = new FanLiAllHandler(this);

	private void showTipDialog(String msg, final String Url) {
		try {
			// fanli_dialog_show1 holds "0" when the tip is turned off, nothing before the first
			// showing, or "date|count|count" as written below.
			String flag = ConfigsDBHelper.getInstance(mContext).getValue("fanli_dialog_show1");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = new Date(System.currentTimeMillis());

			final String now_date = sdf.format(date1);

			boolean dialog_flag = true;

			// Turned off: the link opens at once and the stored value is left alone.
			if (flag != null && flag.equals("0")) {
				dialog_flag = false;
				showurl(Url);

			} else {

				// The custom layout goes into the window after show(), once the dialog has set up
				// its own content.
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.show();

				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.custom_alert_dialog);

				TextView sDialogConfirm = (TextView) window.findViewById(R.id.message_button_Y);
				sDialogConfirm.setText("不再提示");

				TextView sDialogCancel = (TextView) window.findViewById(R.id.message_button_N);
				sDialogCancel.setText("我知道了");

				TextView sDialogMessage = (TextView) window.findViewById(R.id.message_TextView);
				sDialogMessage.setText(Html.fromHtml(msg));

				TextView sDialogTitle = (TextView) window.findViewById(R.id.message_Dialog_Infor);
				sDialogTitle.setText("温馨提示");

				sDialogConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 不再提示 writes "0"; the click comes after the counter update below has
						// already run, so "0" overwrites it.
						ConfigsDBHelper.getInstance(mContext).setValue("fanli_dialog_show1", "0");

						showurl(Url);

						alertDialog.dismiss();

					}
				});

				sDialogCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showurl(Url);

						alertDialog.dismiss();
					}
				});

				// Not cancelable and back is consumed, so only the two buttons close the dialog,
				// and both open the link.
				alertDialog.setCancelable(false);

				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(android.content.DialogInterface dialogInterface, int keycode, android.view.KeyEvent keyEvent) {
						if (keycode == KeyEvent.KEYCODE_BACK) {
							return true; // 屏蔽返回键
						} else {
							return false;
						}
					}
				});
			}

			// Runs as soon as the dialog is shown, not when a button is pressed.
			if (dialog_flag) {
				if (flag != null && !flag.equals("")) {
					// Keeps today's date and adds one to both counters, e.g. stored "D|3|5"
					// becomes "<today>|4|6"; a value without two numeric fields throws, and the
					// catch below leaves it unchanged.
					String tip = now_date + "|" + String.valueOf(Integer.parseInt(flag.split("\\|")[1]) + 1) + "|" + String.valueOf(Integer.parseInt(flag.split("\\|")[2]) + 1);
					ConfigsDBHelper.getInstance(mContext).setValue("fanli_dialog_show1", tip);
				} else {
					// First showing: today's date with both counters at 1.
					String tip = now_date + "|1|1";
					ConfigsDBHelper.getInstance(mContext).setValue("fanli_dialog_show1", tip);
				}
			}

		} catch (Exception e) {
			// Failures are only printed; by then the dialog may already be open.
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_OK to the caller, and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultFinish(RESULT_OK);
		}

		return super.onKeyDown(keyCode, event);
	}
}
