/*
 * Shows a paged, single-column list of complaint records, fetched with the shensu_list request, 15
 * per page and cached under its own key. onLoadContentView configures the list base class, and
 * onLoad inflates the header that holds the empty-state views. The base class calls back to build
 * request parameters, bind each row and report refresh and load results, and those results go to
 * ListHandler as message codes.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.api.ComplaintApi;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"ResourceAsColor","InflateParams","HandlerLeak"})
public class ZhaohuiDetailListActivity extends GridViewBaseActivity{
	View headerView;
	Handler handler = new ListHandler(this);
	@Override
	public Map<String, String> buildRequestParams(int page, int pageSize) {
		return ComplaintApi.buildPageParams(mContext, "shensu_list", page, pageSize);
	}
	@Override
	public void onReset() {
		handler.sendEmptyMessage(0);
	}
	@Override
	public void bindItemView(int position, View item) {
		// The remark reads "处理结果：处理中" while chuli_time is "0"; for any other value it shows
		// chuli_remark instead.
		HashMap<String, Object> data = items.get(position);
		((TextView) item.findViewById(R.id.zhaohui_reason_text)).setText(Html.fromHtml(toStr(data.get("orderid"))));
		((TextView) item.findViewById(R.id.zhaohui_remark_text)).setText(Html.fromHtml("<b>处理结果：</b>"+(toStr(data.get("chuli_time")).equals("0")?"处理中":toStr(data.get("chuli_remark")))));
		setText(item, R.id.zhaohui_time_text, getFormatData(toStr(data.get("add_time")), "MM月dd日 HH:mm"));
		// The last row shows list_line and hides list_bottom; every other row does the opposite.
		if(position == items.size() - 1) setGoneVisibility(item, R.id.list_bottom, R.id.list_line);
		else setGoneVisibility(item, R.id.list_line, R.id.list_bottom);
	}
	@Override
	public void onGridItemClick(AdapterView<?> adapter, View view, int position, long id) {
		
	}
	@Override
	public void onLoadFinished(boolean hasNext) {
		// Handler codes: 0 on reset or refresh start, 1 when the list has records, 2 when it is
		// empty.
		if(hasNext) handler.sendEmptyMessage(1);
		else{
			// When there is no further page, the empty text is shown and the button hidden;
			// headerView must already have been inflated by onLoad.
			setGoneVisibility(headerView, R.id.empty_btn, R.id.empty_text);
			handler.sendEmptyMessage(2);
		}
	}
	@Override
	public void onRefreshStart() {handler.sendEmptyMessage(0);}
	@Override
	public int getColumnCount() {return 1;}
	@Override
	public int getHorizontalSpacing() {return 0;}
	@Override
	public void showEmptyState() {
		// This is the reverse of the no-more-pages case: the button is shown, the text is hidden,
		// and empty_action gets the click listener.
		setGoneVisibility(headerView, R.id.empty_text, R.id.empty_btn);
		headerView.findViewById(R.id.empty_action).setOnClickListener(new HeaderButtonClickListener(this));
		handler.sendEmptyMessage(2);
	}
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		// Inflated with no parent so that setTopView can attach it; both empty-state callbacks
		// depend on it.
		headerView = LayoutInflater.from(this).inflate(R.layout.zhaohui_head, null);
		setTopView(headerView);
		setVisibility(R.id.back_btn);
		setText(R.id.top_name, "申诉记录");
		findViewById(R.id.back_btn).setOnClickListener(new ListBackClickListener(this));
	}
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.listview);
		setContainerId(R.id.content_view);
		setItemLayout(R.layout.list_footer);
		setCacheKey("user_zhaohuidingdandetaillist");
		setPageSize(15);
	}
}
