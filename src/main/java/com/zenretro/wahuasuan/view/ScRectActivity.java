/*
 * Shows a prompt screen that either forwards to the page at the received url or sends the user to
 * log in first. The url, title and tmall_url_wap extras read in onLoad are shared by the click
 * handlers and onActivityResult. After a successful login the url gains the user's uid before the
 * same forwarding choice is made, and the screen then closes.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenretro.wahuasuan.R;

public class ScRectActivity extends BaseActivity {

	private String url, title, tmall_url_wap;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_main_rect_two);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		tmall_url_wap = intent.getStringExtra("tmall_url_wap");
		
		findViewById(R.id.close_rec).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.no_login_in_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty tmall_url_wap picks FanLiDetailActivity with url and title;
				// otherwise the url goes to the base class's startActivity(String). Either way
				// this screen finishes afterwards.
				if(!tmall_url_wap.equals("")) {
					Intent intent = new Intent(mContext, FanLiDetailActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					startActivity(intent);
				} else {
					startActivity(url);
				}
				finish();
			} 
		});
		
		findViewById(R.id.login_regist).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(UserLoginActivity.class,0);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Only RESULT_OK is handled and requestCode is not checked, so a cancelled login leaves
		// this screen open.
		case RESULT_OK: // 登陆成功
			// Nothing happens unless getUser_2() returns a non-empty map.
			if(getUser_2().size()>0) {
				// The uid is joined with '&', so url should already carry a query string; for
				// example, url ending in ?id=5 with uid 42 becomes ?id=5&euid=42.
				url += "&euid=" + getUser_2().get("uid");
				if(!tmall_url_wap.equals("")) {
					Intent intent = new Intent(mContext, FanLiDetailActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					startActivity(intent);
				} else {
					startActivity(url);
				}
				finish();
			}
			break;
		}
	}
}
