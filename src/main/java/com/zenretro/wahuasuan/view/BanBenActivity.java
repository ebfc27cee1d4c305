/*
 * Shows the version screen. The header and labels are filled with the installed version name and
 * with the release notes held in AppConfig. An UpdateChecker is then started, and listeners are
 * attached to the back button and the update button.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.config.AppConfig;
import com.zenretro.wahuasuan.utils.AppUtils;

@SuppressLint("HandlerLeak")
public class BanBenActivity extends BaseActivity{
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.banben);
	}
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		((TextView)findViewById(R.id.head_text)).setText("版本信息");
		setVisibility(R.id.head_back);
		setText(R.id.banben_version, "您当前版本为：V " + AppUtils.getVersionName(mContext));
		// When AppConfig.versionName is empty, the installed version name is used instead, so a
		// version always appears; for example an empty config and installed "1.2" give "挖划算  V1.2
		// 更新信息".
		setText(R.id.app_update_title, "挖划算  V" + (AppConfig.versionName.isEmpty()?AppUtils.getVersionName(mContext):AppConfig.versionName) + " 更新信息");
		setText(R.id.app_update_version_desc, "挖划算  V" + (AppConfig.versionName.isEmpty()?AppUtils.getVersionName(mContext):AppConfig.versionName));
		// updateInfo is parsed as HTML, so any tags in it render as formatting rather than as
		// literal text.
		setText(R.id.app_update_info_content, Html.fromHtml(AppConfig.updateInfo));
		// The checker is built with this activity and not stored, so its constructor does all the
		// work.
		new UpdateChecker(this);
		findViewById(R.id.head_back).setOnClickListener(new BanBenBackListener(this));
		findViewById(R.id.banben_update).setOnClickListener(new BanBenUpdateListener(this));
	}
}
