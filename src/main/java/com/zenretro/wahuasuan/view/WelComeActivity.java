/*
 * Runs the first-launch guide. onLoad asks the launcher for a home-screen shortcut and stores the
 * "isstart" flag as "1". It then builds three inflated pages into a WelComePagerAdapter. The
 * page-change listener swaps the three indicator dots, and the button on the third page leaves for
 * MainActivity through startActivityFinish.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.adapter.WelComePagerAdapter;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;

import java.util.ArrayList;

public class WelComeActivity extends BaseActivity {

	private ViewPager mViewPager;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.welcome_gallery_main);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		addShortcut();
		// Written on every onLoad, before any page is shown.
		ConfigsDBHelper.getInstance(this).add("isstart", "1");
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new onPageChangeListener());

		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.welcome_gallery_one, null);
		View view2 = mLi.inflate(R.layout.welcome_gallery_two, null);
		View view3 = mLi.inflate(R.layout.welcome_gallery_three, null);
		// Only the third page carries the entry button, so the user reaches MainActivity by paging
		// to the end.
		View enterBtn = view3.findViewById(R.id.start_btn);
		enterBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityFinish(MainActivity.class);
			}
		});

		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		WelComePagerAdapter mPagerAdapter = new WelComePagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
	}

	public class onPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Each case resets only the dots beside the selected page. That is enough when pages
			// move one step per swipe. For example, selecting 2 marks dot 2 and clears dot 1,
			// while dot 0 keeps its last image.
			switch (position) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Broadcasts the launcher's install-shortcut action, naming the shortcut after app_name and
	 * using the ico_logo icon.
	 */
	private void addShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));// 快捷方式的标题
		// Asks the launcher not to add a second copy when the shortcut already exists.
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		// Tapping the shortcut starts StartActivity, not this guide.
		Intent intent = new Intent(getApplicationContext(), StartActivity.class);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		ShortcutIconResource iconRes = ShortcutIconResource.fromContext(this,
				R.drawable.ico_logo); // 快捷方式的图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		sendBroadcast(shortcut);
	}

}
