/*
 * Shows the user's messages, 15 per page, under a header view, marks unread ones, and opens a
 * message's detail_url in WebDetailActivity. Opened ids go into readIds so their unread badge no
 * longer shows. The RESULT_OK that WebDetailActivity returns because of isreturn triggers
 * refreshAdapter. The back key always returns RESULT_OK to this screen's own caller.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.api.ComplaintApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat", "InflateParams" })
public class XiaoXiActivity extends GridViewBaseActivity {
	View headerView;

	@Override
	public Map<String, String> buildRequestParams(int page, int pageSize) {
		return ComplaintApi.buildMessageParams(mContext,
				page, pageSize);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public void showEmptyState() {
		setGoneVisibility(headerView, R.id.inc_container,
				R.id.inc_container_empty);
		headerView.findViewById(R.id.bt_empty_page).setOnClickListener(
				new XiaoXiEmptyPageListener(this));
		handler.sendEmptyMessage(2);
	}

	// Held only in this instance. bindItemView treats these ids as read even while the fetched
	// is_read value is still "0".
	List<String> readIds = new ArrayList<String>();

	@Override
	public void onRefreshStart() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onLoadFinished(boolean hasItems) {
		if (hasItems) {
			handler.sendEmptyMessage(1);
		} else {
			setGoneVisibility(headerView, R.id.inc_container_empty,
					R.id.inc_container);
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onGridItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		try {
			// Click positions include header rows, so the header count is subtracted to index
			// items. An index out of range lands in the catch and shows the busy toast.
			HashMap<String, Object> message = items
					.get(position - getHeaderCount());
			String goUrl = "";
			if (message.containsKey("detail_url")) {
				goUrl = toStr(message.get("detail_url"));
			}
			// A missing or empty detail_url shows a toast, and the id is not added to readIds.
			if (goUrl.isEmpty()) {
				showToast("您查看的消息不存在");
			} else {
				Intent intent = new Intent(XiaoXiActivity.this,
						WebDetailActivity.class);
				intent.putExtra("url", goUrl);
				intent.putExtra("title", "我的消息");
				intent.putExtra("recttype", "1");
				// With isreturn set, WebDetailActivity returns RESULT_OK on the back key, which
				// leads to onActivityResult here.
				intent.putExtra("isreturn", "true");
				startActivityForResult(intent, 0);
				readIds.add(toStr(message.get("id")));
			}
		} catch (Exception e) {
			showToast("网络繁忙，请稍候重试");
		}
	}

	@Override
	public void bindItemView(int position, View itemView) {
		HashMap<String, Object> item = items.get(position);
		if (toStr(item.get("is_read")).equals("0")
				&& !readIds.contains(toStr(item.get("id")))) {
			setText(itemView,R.id.title, "未读");
			setVisibility(itemView,R.id.title);
		} else {
			setGone(itemView,R.id.title);
		}
		((TextView) itemView.findViewById(R.id.msg))
				.setText(Html.fromHtml(toStr(item.get("msg_title"))));
		// The pattern M月d日 drops leading zeros, giving for example 3月5日.
		setText(itemView,R.id.time, getFormatData(
				toStr(items.get(position).get("add_time")), "M月d日"));
		if (position == items.size() - 1) {
			setGoneVisibility(itemView, R.id.dict_item_line_last,
					R.id.dict_item_line);
		} else {
			setGoneVisibility(itemView, R.id.dict_item_line,
					R.id.dict_item_line_last);
		}
	}

	@Override
	public void onReset() {
		handler.sendEmptyMessage(0);
	}


	@Override
	public int getHorizontalSpacing() {
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			refreshAdapter();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// There is no condition or break: every back press sets RESULT_OK and still reaches
			// super.onKeyDown.
			setResultFinish(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new XiaoXiHandler(this);

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		headerView = LayoutInflater.from(this).inflate(R.layout.layout_message_top, null);
		setTopView(headerView);
		((TextView) findViewById(R.id.header_title))
				.setText(R.string.user_info_xttz);
		setVisibility(R.id.bt_header_back);
		findViewById(R.id.bt_header_back).setOnClickListener(
				new XiaoXiBackListener(this));
	}

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.layout_message);
		setContainerId(R.id.grid_view);
		setItemLayout(R.layout.layout_message_header);
		setCacheKey("user_message");
		setPageSize(15);
	}
}
