/*
 * A static about screen: it loads its layout and wires the top back button to finish().
 */
package com.zenretro.wahuasuan.view;

import android.os.Bundle;
import android.view.View;

import com.zenretro.wahuasuan.R;

/**
 * 关于我们（静态页面）
 */
public class SettingAboutActivity extends BaseActivity {

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.setting_about);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		findViewById(R.id.top_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void finish() {
		// overridePendingTransition has to come after super.finish(), so every exit through
		// finish() plays the slide-right animation.
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
