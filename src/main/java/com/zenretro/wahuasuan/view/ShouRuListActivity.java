/*
 * Shows the signed-in user's cash, jifenbao and coupon balances, read from getUser_2() when onLoad
 * posts message 1, and links the cash and jifenbao entries to ShouRuDetailActivity. The back key
 * reports RESULT_OK through setResultFinish before default back handling runs.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

@SuppressLint("HandlerLeak")
public class ShouRuListActivity extends BaseActivity {

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		switch (paramInt) {
		case KeyEvent.KEYCODE_BACK: // 这里可接收到点返回按钮的点击事件
			// setResultFinish runs before super.onKeyDown, so the caller sees RESULT_OK when the
			// back key closes this screen.
			setResultFinish(Activity.RESULT_OK);
			break;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_mine_shouru);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		((TextView)findViewById(R.id.title)).setText("我的收入");
		handler.sendEmptyMessage(1);
		setVisibility(R.id.l_left);
		findViewById(R.id.l_left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		// jifenbao
		findViewById(R.id.layout0_2).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(mContext, ShouRuDetailActivity.class); 
				_intent.putExtra("op", "jifenbao");
				// No "pos" extra is sent, so the detail screen falls back to direction "1" and
				// lists income.
				startActivity(_intent);
			}
		});
		// xianjin
		findViewById(R.id.layout0_0).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(mContext, ShouRuDetailActivity.class); 
				_intent.putExtra("op", "xianjin");
				startActivity(_intent);
			}
		});
	}
	
	/**
	 * Message 1 is the only code handled; it copies the three balance fields from the cached user
	 * into their text views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 设置现金
				setText(R.id.tv_cash_0, toStr(getUser_2().get("cash")));
				// 设置集分宝
				setText(R.id.tv_jifen_2, toStr(getUser_2().get("jifenbao")));
				// 设置优惠券金额
				setText(R.id.tv_coupon_1, toStr(getUser_2().get("coupon_price")));
				break;
			}
		}
	};
}
