/*
 * Prompts before opening an item. The user can go straight to ItemDetailActivity with the same
 * "id" extra, or log in through UserLoginActivity and continue after a successful return. Both
 * paths finish this screen once the item page has started, so going back skips it.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenretro.wahuasuan.R;

import java.util.HashMap;

public class RectActivity extends BaseActivity {

	HashMap<String, Object> goodinfo;

	@Override protected void onLoadContentView() {
		setContentView(R.layout.page_main_rect_two);
	}

	private String id;

	@Override protected void onLoad(Bundle savedInstanceState) {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		findViewById(R.id.close_rec).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.no_login_in_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(mContext, ItemDetailActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.login_regist).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				startActivityForResult(UserLoginActivity.class, 0);
			}
		});
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, since this screen starts one request. A stored user with at
		// least one entry counts as logged in; an empty user leaves the prompt open.
		switch (resultCode) {
			case RESULT_OK:
				HashMap<String, Object> user = getUser_2();
				if (user.size() > 0) {
					Intent intent = new Intent(mContext, ItemDetailActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
					finish();
				}
				break;

			default:
				break;
		}
	}
}
