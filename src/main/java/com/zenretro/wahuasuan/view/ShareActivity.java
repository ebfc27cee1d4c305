/*
 * Builds the invite-and-share screen: onLoad sizes the four bottom tabs, composes the invite link,
 * and wires the share, copy, chat and tab buttons. The link in url and the cached image path in
 * shareimg are set once in onLoad and read later by showShare and the copy handler, so SDK setup
 * and initImagePath must run before any share button can act. Each share button calls showShare
 * with a platform name that OnekeyShare receives through setPlatform. The invite button needs a
 * login; without one it opens the login screen for a result, and onActivityResult resumes to the
 * invitation screen once login succeeded.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.sharesdk.OnekeyShare;
import com.zenretro.wahuasuan.sharesdk.ShareContentCustomizeCallback;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint({"HandlerLeak", "deprecation"})
public class ShareActivity extends BaseActivity {

	// After onLoad, url holds the base link, plus the uid query for a logged-in user; shareimg is
	// null when the logo could not be cached.
	private String shareimg, url;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_share);

	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		// 底部标签栏宽度
		getLayoutParams(R.id.tab_1).width = phoneWidth / 4;
		// Integer division: a 1080-pixel-wide screen gives 270 per tab, and a width of 1081 also
		// gives 270, so up to three pixels stay outside the tabs.
		getLayoutParams(R.id.tab_2).width = phoneWidth / 4;
		getLayoutParams(R.id.tab_3).width = phoneWidth / 4;
		getLayoutParams(R.id.tab_4).width = phoneWidth / 4;

		// 初始化分享控件
		ShareSDK.initSDK(this);
		/* 初始化分享图片路径 */
		initImagePath();

		// 判断邀请链接
		url = "http://www.site.example/";
		// A guest shares the bare site link; the same url is then used for copying and for every
		// share, so a login made later on this screen does not change it.
		if (isLogin()) {
			url += "?m=user&a=invit&uid=" + getUid();
		}

		// The field both shows the link and, through its click listener below, acts as the copy
		// button.
		setText(R.id.edt_share_link, url);

		// 去掉ScrollView滚动条
		ScrollView scrollview = (ScrollView) findViewById(R.id.ll_content);
		scrollview.setVerticalScrollBarEnabled(false);
		scrollview.setFadingEdgeLength(0); // 去掉上下边框
		
		// 切换到邀请好友
		findViewById(R.id.tv_share).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {	
				// A guest goes to the login screen with request code 0; onActivityResult opens the
				// invitation screen only if that result is RESULT_OK and the user is then logged
				// in.
				if (isLogin()) {
					startActivity(YaoQingOneActivity.class);
				} else {
					startActivityForResult(UserLoginActivity.class, 0);
				}
			}
		});
		// 切换到首页
		findViewById(R.id.tab_1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 切换到返利
		findViewById(R.id.tab_2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivityFinishNoTransition(FanLiActivity.class);
			}
		});
		// 切换到我的
		findViewById(R.id.tab_4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivityFinishNoTransition(UserActivity.class);
			}
		});
		// 分享微信
		findViewById(R.id.share_weixin).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// These platform names are passed straight to setPlatform. showShare also
						// compares "SinaWeibo" literally, so the spelling must match in both
						// places.
						showShare("Wechat");
					}
				});
		// 分享朋友圈
		findViewById(R.id.share_circle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showShare("WechatMoments");
					}
				});
		// 分享微博
		findViewById(R.id.share_weibo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showShare("SinaWeibo");
					}
				});
		// 分享Qzone
		findViewById(R.id.share_qzone).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showShare("QZone");
					}
				});
		// 复制链接
		findViewById(R.id.edt_share_link).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Copies the full url, including the uid query when the user was logged in
						// during onLoad.
						HelperUtils.copy(mContext, url);
						showToast("复制成功");
					}
				});
		//QQ接口
		findViewById(R.id.qq_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// This local url shadows the field, so the handler hands the chat URL, not
						// the invite link, to ContactQqListener.open.
						String url="mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1";
						ContactQqListener.open(ShareActivity.this, url);
					}
				});
	}

	/*
	 * 分享方法
	 */
	private void showShare(String platform) {
		// Configures a fresh OnekeyShare for the given platform name and shows it; nothing is kept
		// after show returns. Title, text, link and site all come from string resources and url,
		// so the shared link matches the one shown on screen.
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ico_logo,
				getString(R.string.app_name));
		oks.setTitle(getString(R.string.share_title));
		oks.setTitleUrl(url);
		// 新浪微博的分享内容中额外附加链接
		String text;
		// Only "SinaWeibo" gets the link inside the text, e.g. content + "点击链接>>" + url; the other
		// platforms carry the link only through setTitleUrl and setUrl.
		if (platform.equals("SinaWeibo")) {
			text = getString(R.string.share_content) + "点击链接>>" + url;
		} else {
			text = getString(R.string.share_content);
		}
		oks.setText(text);
		// shareimg is null when initImagePath failed; the remote image URL set next is passed
		// along either way.
		oks.setImagePath(shareimg);
		oks.setImageUrl("http://www.site.example/statics/upload/products/default.jpg");
		oks.setFilePath(shareimg);
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);

		/* ****获取位置信息开始**** */
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setCostAllowed(false);
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		// The true flag limits the search to enabled providers; when none matches the criteria,
		// getBestProvider returns null and the share goes out without coordinates.
		String providerName = lm.getBestProvider(criteria, true);
		if (providerName != null) {
			// Only the last cached fix is read, so no location request is started; a device with
			// no fix yet yields null and the coordinates are skipped.
			Location location = lm.getLastKnownLocation(providerName);
			if (location != null) {
				// Coordinates are narrowed from double to float for OnekeyShare.
				oks.setLatitude((float) location.getLatitude());
				oks.setLongitude((float) location.getLongitude());
			}
		}
		/* ****获取位置信息结束**** */

		if (platform.equals("SinaWeibo")) {
			oks.disableSSOWhenAuthorize();// 新浪微博授权时不使用SSO
		}

		oks.setSilent(false);
		oks.setPlatform(platform);
		oks.setCallback(oks.getCallback());

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			// The hook is left empty, so every platform receives exactly the parameters set above.
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// do nothing
			}
		});

		// 启动分享
		oks.show(ShareActivity.this);
	}

	/* 创建分享图片 */
	private void initImagePath() {
		try {
			// Writes the logo into the ShareSDK cache only once. An existing shareimg.jpg is
			// reused as-is, so a changed drawable does not replace a file already cached. Any
			// failure removes the file it began and sets shareimg to null.
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this, null);
			// The cache path is concatenated directly, so it must already end with a separator;
			// e.g. "/x/cache/" gives "/x/cache/shareimg.jpg".
			shareimg = cachePath + "shareimg.jpg";
			File file = new File(shareimg);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.side_logo);
				FileOutputStream fos = new FileOutputStream(file);
				// JPEG at quality 100, written straight into the cache file.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			// shareimg is still null here only if the failure came before the path was built;
			// otherwise the partly written file is removed.
			if (shareimg != null) {
				new File(shareimg).delete();
			}
			shareimg = null;
		}

	}
	
	@Override
	public void onDestroy() {
		// Stops the SDK started in onLoad before the activity is torn down.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not requestCode; both requests made by this screen use
		// code 0, and a cancelled login leaves the user here.
		switch (resultCode) {
		case RESULT_OK:
			if (isLogin()) {
				// Started for a result with request code 0, so its result also arrives in this
				// method.
				startActivityForResult(YaoQingOneActivity.class, 0);
			}
			break;
		default:
			break;
		}

	}

}
