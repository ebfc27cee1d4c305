/*
 * Shows the user's order list in one column, in one of two modes picked by the "op" extra:
 * "dingdan" (the default) or any other value. The mode decides which row keys are read, which "op"
 * is sent to the detail screen on a tap, and which tab is highlighted. onLoadContentView reads the
 * mode and keyword and sets the cache key. onLoad then builds the header with the tabs, badge
 * counts and keyword search, and the grid base class calls buildRequestParams, bindItemKeepState
 * and onLoadFinished as pages arrive. The searching flag ties showEmptyState, onReset and
 * onLoadFinished together, and DingDanHandler receives the 0, 1 and 2 messages posted along the
 * way.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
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

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.api.ComplaintApi;
import com.zenretro.wahuasuan.cache.CacheKeys;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"ResourceAsColor", "HandlerLeak", "InflateParams"}) public class DingDanActivity extends GridViewBaseActivity{
	
    // Any value other than "dingdan" selects the second mode in every branch of this class; the
    // real value is set from the "op" extra in onLoadContentView.
    private String opType = "dingdan";
	String keyword = "";
	View header;
	// True from showEmptyState until the next onLoadFinished; while it is true, onReset keeps the
	// typed keyword instead of clearing it.
	private boolean searching = false;
	
	private Handler handler = new DingDanHandler(this);
	
    /**
     * 取消之前的内容，重新加载指定的数据
     * @param keyword
     */
    private void reloadWithKeyword(String keyword){
    	// Uses the same key format that onLoadContentView passes to setCacheKey, so the entry for
    	// the new keyword is dropped before the new instance starts; keyword "abc" in mode
    	// "dingdan" gives "user_dingdan_dingdan_abc".
    	CacheKeys.clear("user_dingdan_"+opType+"_"+keyword);
    	
        Intent intent = new Intent(mContext,DingDanActivity.class);  
        intent.putExtra("op", opType);
        intent.putExtra("keyword", keyword);
        
        // The new instance starts before this one calls setResultFinish, and the zero transition
        // resources keep the swap from being animated.
        startActivityForResult(intent, 9);
        
        overridePendingTransition(0, 0);
        
        setResultFinish(RESULT_OK);
    }
    
    private void showTipDialog(String msg){
		try {
			// The dialog must be shown before its window content is replaced, because an
			// AlertDialog installs its own layout when first shown and would overwrite content set
			// earlier.
			final AlertDialog tip_dialog = new AlertDialog.Builder(DingDanActivity.this).create();
			tip_dialog.show();
			Window window = tip_dialog.getWindow();
			window.setContentView(R.layout.tip_dialog);
			
			// Turns the shared tip layout into a one-button notice; msg is parsed as HTML, so
			// markup in it renders.
			window.findViewById(R.id.tip_title_cancel).setVisibility(View.GONE);
			((TextView)window.findViewById(R.id.tip_title_ok)).setText("我知道了");
			((TextView)window.findViewById(R.id.tip_msg)).setText(Html.fromHtml(msg));
			((TextView)window.findViewById(R.id.tip_title)).setText("温馨提示");
			
			window.findViewById(R.id.tip_title_ok).setOnClickListener(new DingDanTipOkListener(this, tip_dialog));
			
			// Not cancelable, so the dialog closes only through the OK listener or through
			// whatever DingDanTipKeyListener does with key events.
			tip_dialog.setCancelable(false);
			tip_dialog.setOnKeyListener(new DingDanTipKeyListener(this));
		} catch (Exception e) {
			// Any failure while building the dialog is printed and swallowed, so the caller gets
			// neither a tip nor an error.
			e.printStackTrace();
		}
	}

	// Lets the search and tip listeners reach the private methods above.
	static void callReloadWithKeyword(DingDanActivity activity, String keyword) {
		activity.reloadWithKeyword(keyword);
	}

	static void callShowTipDialog(DingDanActivity activity, String msg) {
		activity.showTipDialog(msg);
	}

	// Every page request carries the current mode and keyword; page and limit come from the
	// caller.
	@Override public Map<String, String> buildRequestParams(int page, int limit) {
    	return ComplaintApi.buildOrderParams(mContext, opType, keyword, page, limit);
	}
	
	// Posts message 0, then clears the keyword unless a search is pending, and writes the result
	// back into the header field. header must already be inflated by onLoad. Example: after
	// showEmptyState sets searching, "abc" stays in the box; otherwise the box is emptied.
	@Override public void onReset() {
		handler.sendEmptyMessage(0);
		if(!searching){
			keyword = "";
		}
		((EditText)header.findViewById(R.id.keyword)).setText(keyword);
	}
	
	// The dataList row at this position supplies every value. The scrolling call binds only the
	// image, while the other call binds the texts, the button and the listeners as well.
	@Override public void bindItemKeepState(int position, View v, boolean isScrolling) {
		HashMap temp = dataList.get(position);
		if(isScrolling){
			// 正在滚动中
			String img = toStr(temp.get("prodimg"));
			// An empty image key shows the shared default bitmap directly; otherwise HelperUtils
			// loads the image with img_load_default as placeholder.
			if(img.equals("")){
				setImageBitmap(v, R.id.img, defaultBitmap);
			}else{
				HelperUtils.setImage(mContext, imageCache, gridView, img, v, R.id.img, R.drawable.img_load_default);
			}
		}else{
			// 正常加载
			v.findViewById(R.id.bind_alipay).setVisibility(View.GONE);// 只注意正常请求绑定数据中显示与隐藏，滚动使用默认
			v.findViewById(R.id.price).setOnClickListener(null);
			// setOnClickListener makes a view clickable again, so only rows that get a listener
			// below respond to taps on price.
			v.findViewById(R.id.price).setClickable(false);
			
			String img = toStr(temp.get("prodimg"));
			if(img.equals("")){
				setImageBitmap(v, R.id.img, defaultBitmap);
			}else{
				HelperUtils.setImage(mContext, imageCache, gridView, img, v, R.id.img, R.drawable.img_load_default);
			}
			
	        // The two modes read different keys from the same row map: orderid, protitle, addtime
	        // and jifenbao here, and order_sn, tmall_name, order_time and status_txt below. Both
	        // read fanli but show it in different fields.
	        if(opType.equals("dingdan")){
				setText(v, R.id.order_no, Html.fromHtml("订单号:"+toStr(temp.get("orderid"))));
				setText(v, R.id.tip_title, Html.fromHtml(toStr(temp.get("protitle"))));
				setText(v, R.id.date, getFormatData(toStr(temp.get("addtime")), "MM月dd日 HH:mm"));
				// 返利描述，设置的时候可能有提示信息
				setText(v, R.id.price, Html.fromHtml(toStr(temp.get("fanli"))));
				// Only the exact string "1" shows the letter view; any other value hides it.
				if(toStr(temp.get("is_super_fanli")).equals("1")){
					setVisibility(v, R.id.letter);
				}else{
					setGone(v, R.id.letter);
				}
				// 使用integral标签显示返集分宝
				setText(v, R.id.integral, Html.fromHtml("<font color=\"#ee8d18\">返"+toStr(temp.get("jifenbao"))+"集分宝</font>"));
				
				// This is a substring match, so any fanli text containing the phrase, HTML markup
				// included, shows the button and makes price tappable.
				if(toStr(temp.get("fanli")).indexOf("延迟打款") > -1){
					// 此处状态表示 延迟打款
					v.findViewById(R.id.bind_alipay).setVisibility(View.VISIBLE);
					// 显示提示，绑定
					v.findViewById(R.id.bind_alipay).setOnClickListener(new TaobaoBindAlipayClickListener(this));
					v.findViewById(R.id.price).setOnClickListener(new TaobaoFanliClickListener(this));
				}
	        }else{
				setText(v, R.id.order_no, Html.fromHtml("订单号:"+toStr(temp.get("order_sn"))));
				setText(v, R.id.tip_title, Html.fromHtml(toStr(temp.get("tmall_name"))));
				setText(v, R.id.date, getFormatData(toStr(temp.get("order_time")), "MM月dd日 HH:mm"));
				setText(v, R.id.price, Html.fromHtml(toStr(temp.get("status_txt"))));
				setText(v, R.id.integral, Html.fromHtml("<font color=\"#ee8d18\">"+toStr(temp.get("fanli"))+"</font>"));
				// The same substring rule, applied to status_txt in the second mode.
				if(toStr(temp.get("status_txt")).indexOf("等待返利") > -1){
					// 此处状态表示 等待返利
					v.findViewById(R.id.bind_alipay).setVisibility(View.VISIBLE);
					// 显示提示，绑定
					v.findViewById(R.id.bind_alipay).setOnClickListener(new MallBindAlipayClickListener(this));
					v.findViewById(R.id.price).setOnClickListener(new MallStatusClickListener(this));
				}
	        }
		}
	}
	
	// Maps the tapped grid position back to dataList by subtracting the header count; with one
	// header row, position 3 reads index 2. The detail screen gets "taobao" in the first mode and
	// "shangcheng" otherwise, and DingDanDetailActivity tests that value to hide rows.
	@Override public void onGridItemClick(AdapterView<?> d, View v, int position, long id) {
		try {
			if(opType.equals("dingdan")){
				Intent intent = new Intent(this,DingDanDetailActivity.class);
				intent.putExtra("id", toStr(dataList.get(position-getHeaderCount()).get("orderid")));
				intent.putExtra("op", "taobao");
				startActivity(intent);
			}else{
				Intent intent = new Intent(this,DingDanDetailActivity.class);
				intent.putExtra("id", toStr(dataList.get(position-getHeaderCount()).get("order_sn")));
				intent.putExtra("op", "shangcheng");
				startActivity(intent);
			}
		} catch (Exception e) {
			// A position that does not map into dataList throws here and is only printed, so the
			// tap does nothing.
			e.printStackTrace();
		}
	}
	
	// Clears searching first, so the next onReset empties the keyword again.
	@Override public void onLoadFinished(boolean isSuccess) {
		searching = false;
		if(isSuccess){
			handler.sendEmptyMessage(1);
		}else{
			// An empty result toggles the header panels two different ways: with no keyword it
			// pairs keyword_search and cont against search_finding and wires go_search; with a
			// keyword it pairs keyword_search and search_finding against cont. Both paths end by
			// posting message 2.
			if(keyword.isEmpty()){
				// 无关键词时的空列表
				setGoneVisibility(header, new int[]{R.id.keyword_search,R.id.cont}, new int[]{R.id.search_finding});
				
				header.findViewById(R.id.go_search).setOnClickListener(new EmptySearchClickListener(this));
			} else {
				setGoneVisibility(header, new int[]{R.id.keyword_search, R.id.search_finding}, new int[]{R.id.cont});
			}
			handler.sendEmptyMessage(2);
		}
	}
	
	@Override public void onRefreshStart() {
		handler.sendEmptyMessage(0);
	}

	@Override public int getHorizontalSpacing() { return 0; }
	@Override public int getColumnCount() { return 1; }// 列数
    
    // Sets searching so that a following onReset keeps the keyword, arranges the header panels for
    // the search state and wires refresh before posting message 2.
    @Override public void showEmptyState(){
    	searching = true;
    	setGoneVisibility(header, new int[]{R.id.cont,R.id.search_finding}, new int[]{R.id.keyword_search});
		header.findViewById(R.id.refresh).setOnClickListener(new DingDanRefreshClickListener(this));
		
		handler.sendEmptyMessage(2);
    }

	// Sets the result on back but still passes the key to super, so default back handling runs as
	// well.
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	setResultFinish(RESULT_OK);
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	// onLoad and buildRequestParams read the opType and keyword set here. Missing extras fall back
	// to "dingdan" and "", which gives the cache key "user_dingdan_dingdan_" for a plain launch.
	@Override protected void onLoadContentView() {
		setContentView(R.layout.data_grid);
		setContainerId(R.id.data_grid_container);
		setItemLayout(R.layout.dingdan_head);
		
		Intent intent = getIntent();
        opType = intent.hasExtra("op") ? intent.getStringExtra("op") : "dingdan";
        keyword = intent.hasExtra("keyword") ? intent.getStringExtra("keyword") : "";
        setCacheKey("user_dingdan_"+opType+"_"+keyword);
	}
	
	@Override protected void onLoad(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.title)).setText(R.string.title_jihuo);
		setVisibility(R.id.back);
		findViewById(R.id.back).setOnClickListener(new DingDanBackClickListener(this));
		
		// Inflated with no parent and handed to setTopView at the end; every header lookup in this
		// class goes through this view.
		header = LayoutInflater.from(this).inflate(R.layout.dingdan_top, null);
		
		// 设置下划线
		TextView jihuo = (TextView) header.findViewById(R.id.cha);
		// setFlags replaces all of the paint's flags, which is why anti-aliasing is set again
		// right after.
		jihuo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		jihuo.getPaint().setAntiAlias(true);
		jihuo.setOnClickListener(new QueryOrderClickListener(this));
		
		EditText keyword_search = (EditText) header.findViewById(R.id.keyword);
		keyword_search.setText(keyword);
		keyword_search.setOnEditorActionListener(new KeywordEditorActionListener(this, keyword_search));
		
		header.findViewById(R.id.search).setOnClickListener(new KeywordSearchClickListener(this, keyword_search));
		
		setText(header, R.id.top_left, "淘宝/天猫订单");
		setText(header, R.id.top_right, "其他商城订单");
		// In the first mode the left tab is highlighted and the right one gets the switch
		// listener; the else branch mirrors this.
		if(opType.equals("dingdan")){
			setBackgroundResource(header, R.id.top_left_bg, R.drawable.body_shape_grid_left_selected);
			setBackgroundResource(header, R.id.top_left, R.drawable.body_shape_grid_left_selected);
			setTextColor(header, R.id.top_left, R.color.white);
            header.findViewById(R.id.top_right).setOnClickListener(new MallOrdersTabClickListener(this));
            
            // 获取提示信息
            ConfigsDBHelper.getInstance(mContext).remove("taobao_count");
            // The current tab's stored count is removed and only the other tab's count is shown as
            // a badge: "3" shows 3, while an empty value counts as 0 and hides the badge.
            String tmall_count = ConfigsDBHelper.getInstance(mContext).get("tmall_count");
            int c = tmall_count.isEmpty() ? 0 : Integer.parseInt(tmall_count);
            setText(header,R.id.top_count_right,toStr(c));
            if(c > 0){
            	setVisibility(header,R.id.top_count_right);
            }else{
            	setGone(header,R.id.top_count_right);
            }
		}else{
            setBackgroundResource(header, R.id.top_right_bg, R.drawable.body_shape_grid_right_selected);
            setBackgroundResource(header, R.id.top_right, R.drawable.body_shape_grid_right_selected);
            setTextColor(header, R.id.top_right, R.color.white);
            header.findViewById(R.id.top_left).setOnClickListener(new TaobaoOrdersTabClickListener(this));
            
            // 获取提示信息
            ConfigsDBHelper.getInstance(mContext).remove("tmall_count");
            String taobao_count = ConfigsDBHelper.getInstance(mContext).get("taobao_count");
            int c = taobao_count.isEmpty() ? 0 : Integer.parseInt(taobao_count);
            setText(header,R.id.top_count_left,toStr(c));
            if(c > 0){
            	setVisibility(header,R.id.top_count_left);
            }else{
            	setGone(header,R.id.top_count_left);
            }
		}
        
        setTopView(header);
        
        // Constructed only for its side effects; the instance is not kept.
        new OrderCountLoader(this, opType);
	}
}
