/*
 * Shows the settings screen and wires each row to an action: back, about, contact, payment
 * binding, cache clearing, logout and an update check. Logout clears the list caches and stored
 * user, then sets isUserOut so the overridden finish reports RESULT_OK to the caller. The update
 * check runs UpdateTask off the UI thread and compares the server's version code with the
 * installed one.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.AppUtils;

public class SettingActivity extends BaseActivity {

	/**
	 * Set only by a successful logout and read in finish, so closing by any other route leaves the
	 * result unset.
	 */
	private boolean isUserOut = false;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.setting);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		// The update row label carries the installed version name, so the check compares against
		// what is shown.
		setText(R.id.checkUpdate, "检查更新" + AppUtils.getVersionName(mContext));
		findViewById(R.id.top_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SettingActivity.this.finish();

					}
				});

		findViewById(R.id.setting_about).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(SettingAboutActivity.class);
					}
				});
		findViewById(R.id.setting_link).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(SettingLinkActivity.class);
					}
				});
		findViewById(R.id.setting_update).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new UpdateTask().execute();

					}
				});
		findViewById(R.id.setting_play).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(SettingPlayActivity.class);
					}
				});

		findViewById(R.id.setting_clearcache).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the list and search caches are cleared here; the stored user is
						// kept, unlike the logout path.
						ListCache.clearListCache();
						ListCache.clearListSearchCache();
						showToast("清除缓存成功");
					}
				});
		findViewById(R.id.setting_userout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty user map means nobody is logged in, so nothing is cleared. The
						// external auth session is logged out only when it exists and is still
						// valid.
						if (getUser_2().size() > 0) {
							if (HelpConfig.mQQAuth != null&&HelpConfig.mQQAuth.isSessionValid()) {
								HelpConfig.mQQAuth
										.logout(getApplicationContext());
							}
							ListCache.clearListCache();
							ListCache.clearListSearchCache();
							UserCache.clearUser(mContext);
							// Must be set before finish is called, because finish reads it to
							// decide whether to report RESULT_OK.
							isUserOut = true;
							showToast("退出登录成功");
							SettingActivity.this.finish();

						} else {
							showToast("您尚未登录");
						}
					}
				});

	}
	@Override
	public void finish() {
		if (isUserOut) {
			setResultNoFinish(RESULT_OK);
		}

		super.finish();
		// The slide-out transition is applied after super.finish so every exit path, including
		// logout, animates the same way.
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	private class UpdateTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// A null return is treated as a network failure in onPostExecute.
			return GetData.getAppInfo();
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				// An update is offered only when there are at least three fields and field 1, as
				// an integer, exceeds the installed version code; for example, "12" against code
				// 10 offers it.
				if (result.length >= 3
						&& (Integer.parseInt(result[1]) > AppUtils
								.getVersionCode(mContext))) {
					// Fields 3 and 4 are joined with "_": five fields give result[3] + "_" +
					// result[4], four give result[3] alone, and three give an empty string.
					UpdateActivity
							.showUpdate(
									mContext,
									(result.length >= 4 ? result[3]
											+ (result.length >= 5 ? "_"
													+ result[4] : "") : ""));
				} else {
					showToast("当前版本已经是最新版本!");
				}
			} else {
				showToast("网络超时,检查更新失败!");
			}
		}
	}
}
