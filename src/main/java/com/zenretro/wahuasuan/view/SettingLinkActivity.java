package com.zenretro.wahuasuan.view;

import android.os.Bundle;
import android.view.View;

import com.zenretro.wahuasuan.R;

public class SettingLinkActivity extends BaseActivity {

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.setting_link);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {

		findViewById(R.id.top_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.qq_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Opens this URI with ACTION_VIEW, so whichever installed app handles the
						// mqqwpa scheme shows the chat; without one a tip asks to install QQ.
						String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1";
						ContactQqListener.open(SettingLinkActivity.this, url);

					}
				});
	}

}
