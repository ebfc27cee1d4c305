/*
 * Shows one order's details. The "op" extra set by DingDanActivity decides whether the rate,
 * pay-time and receipt-time rows stay visible. onLoad posts message 0 to DingDanDetailHandler,
 * starts a DetailLoader and wires the back, help and refresh listeners, while showTipDialog gives
 * those classes a one-button notice.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

@SuppressLint({"ResourceAsColor", "HandlerLeak", "InflateParams"}) public class DingDanDetailActivity extends BaseActivity{
	 String op = "taobao";
	 
     Handler handler = new DingDanDetailHandler(this);
     
     // The same one-button, non-cancelable tip as in DingDanActivity. It is package-private, so
     // classes in this package can call it, and any error while building it is printed and
     // swallowed.
     final void showTipDialog(String msg){
		 try {
			 final AlertDialog tip_dialog = new AlertDialog.Builder(DingDanDetailActivity.this).create();
			 tip_dialog.show();
			 Window window = tip_dialog.getWindow();
			 window.setContentView(R.layout.tip_dialog);
			 
			 window.findViewById(R.id.tip_title_cancel).setVisibility(View.GONE);
			 ((TextView)window.findViewById(R.id.tip_title_ok)).setText("我知道了");
			 ((TextView)window.findViewById(R.id.tip_msg)).setText(Html.fromHtml(msg));
			 ((TextView)window.findViewById(R.id.tip_title)).setText("温馨提示");
			 
			 window.findViewById(R.id.tip_title_ok).setOnClickListener(new DetailTipOkListener(this, tip_dialog));
			 
			 tip_dialog.setCancelable(false);
			 tip_dialog.setOnKeyListener(new DetailTipKeyListener(this));
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }
     
	@Override protected void onLoadContentView() {
		setContentView(R.layout.dingdan_detail);
		// Only "taobao" keeps the three rows; any other value, such as "shangcheng", hides them.
		op = getIntent().getStringExtra("op");
		if(!op.equals("taobao")){
			setGone(new int[]{R.id.rate,R.id.order_pay_time,R.id.order_receipt_time});
		}
	}

	@Override protected void onLoad(Bundle savedInstanceState) {
		handler.sendEmptyMessage(0);
		
		// Constructed only for its side effects; the instance is not kept.
		new DetailLoader(this);
		
		((TextView) findViewById(R.id.title)).setText(R.string.title_jihuo);
		setVisibility(R.id.back);
		findViewById(R.id.back).setOnClickListener(new DetailBackClickListener(this));
		
		findViewById(R.id.do_help).setOnClickListener(new DetailHelpClickListener(this));
		
		findViewById(R.id.refresh).setOnClickListener(new DetailRefreshClickListener(this));
	}
	
}
