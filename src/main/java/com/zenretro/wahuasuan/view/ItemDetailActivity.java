/*
 * Shows one goods item: GetDataTask fetches its JSON by the intent's id, then loadview opens the
 * item's click_url in a WebView and initdata fills in the title, price, reminder, favourite and
 * share controls. The WebView client hands Taobao and Tmall links to those apps when a package
 * query finds them. Favourite add, delete and lookup run as background tasks against GetData and
 * update the same icon. mHandler switches between the loading, page and error views and reveals
 * the taobao_open button. goods must be set before initdata or showShare run, and the share button
 * is only made visible once it is.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ImageFileCache;
import com.zenretro.wahuasuan.cache.ImageGetFromHttp;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.WakeListCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.sharesdk.OnekeyShare;
import com.zenretro.wahuasuan.sharesdk.ShareContentCustomizeCallback;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
@SuppressWarnings("deprecation")
public class ItemDetailActivity extends BaseActivity {

	private WebView webview;
	// Item id read once in onLoad; every favourite task, the data fetch and the reminder list key
	// off it.
	private String pid;
	// Null until GetDataTask succeeds; initdata and showShare read it without null checks.
	private HashMap<String, Object> goods;
	// Local cache path of the share image, or null when preparing it failed.
	private String shareimg;
	// Last intercepted Taobao item URL; the taobao_open button ignores clicks while this is null.
	private String tbUrl;
	private Intent tbIntent;
	private Intent tmIntent;
	private boolean tbApp = false;
	// True only when the Taobao package query threw; tbApp is then false, but item links still set
	// tbUrl and reveal the button, leaving openTbUrl's toast to report a failed launch.
	private boolean checkTbAppError = false;
	private boolean tmApp = false;
	
	@Override
	protected void onLoadContentView() {
		this.setContentView(R.layout.page_main_item_detail);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		pid = this.getIntent().getStringExtra("id");
		//调用淘宝app 打开url
		tbIntent = new Intent();
		tbIntent.setAction("android.intent.action.VIEW");
		tbIntent.setPackage("com.taobao.taobao");
		// Must run after setPackage, because the check queries tbIntent itself.
		tbApp = this.isTaobaoInstalled();
		//调用天猫app 打开url
		tmIntent = new Intent();
		tmIntent.setAction("android.intent.action.VIEW");
		tmIntent.setPackage("com.tmall.wireless");
		tmApp = this.cTianMao();
		//返回键
		this.findViewById(R.id.top_back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		//淘宝客户端打开
		this.findViewById(R.id.taobao_open).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tbUrl!=null){
					openTbUrl(tbUrl);
				}
			}});
		//错误重试
		this.findViewById(R.id.error_ref_btn).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Message 0 swaps the error or page view for the loading view before the fetch is
				// repeated.
				mHandler.sendEmptyMessage(0);
				new GetDataTask().execute();	
			}
		});
		//初始化分享
		ShareSDK.initSDK(this);
		//获取数据
		new GetDataTask().execute();
	}
	
	/**
	 * 加载网页
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadview(String url) {
		// Runs on every successful fetch, so a retry installs fresh clients on the same WebView.
		webview = (WebView) this.findViewById(R.id.webview);
		this.initView(webview);
		// 拦截跳转，淘宝/天猫链接交给客户端打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.indexOf("tmall://")>-1&&!tmApp){
					// 未安装天猫，不处理
				}else if(url.indexOf("tmall://")>-1&&tmApp){
					try{
						tmIntent.setData(Uri.parse(url));
		            	startActivity(tmIntent);	
					}catch(Exception e){
						
					}
				}else if(url.indexOf("taobao://")>-1&&!tbApp){
					// 未安装淘宝，不处理
				}else{
					if(url.indexOf("taobao://")>-1&&tbApp){
						url = url.replace("taobao://", "http://");	
					}
	            	// The app is launched, and view.loadUrl(url) below still loads the same URL in the page
	            	// behind it. tbUrl is kept so the taobao_open button can reopen it later.
	            	if(isTbUrl(url)&&tbApp){
	            		tbUrl=url;
	            		try{
	            			tbIntent.setData(Uri.parse(url));
	            			startActivity(tbIntent);	
	            		}catch(Exception e){
	            			
	            		}
	            		mHandler.sendEmptyMessage(5);
	                }
	            	// checkTbAppError implies tbApp is false, so at most one of these two blocks
	            	// runs for a URL.
	            	if(isTbUrl(url)&&checkTbAppError){
	            		tbUrl=url;
	            		mHandler.sendEmptyMessage(5);
	                }
					view.loadUrl(url);
				}
				return true;
			}
		});
		// 加载完成后关闭广告并显示网页
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At full progress a script clicks the element with id smartAd-close, using a
				// synthetic MouseEvent where document.all is absent. Message 1 then hides the
				// loading and error views and shows the page.
				if (newProgress == 100) {
					String _js = "javascript:if(document.all){document.getElementById('smartAd-close').click();}else{var evt = document.createEvent('MouseEvents');evt.initEvent('click', true, true);document.getElementById('smartAd-close').dispatchEvent(evt);}";
					webview.loadUrl(_js);
					mHandler.sendEmptyMessage(1);
				}
			}
		};
		webview.setWebChromeClient(wvcc);
		webview.loadUrl(url);
	}
	
	//检测淘宝app
	private boolean isTaobaoInstalled(){
		// Starts true, but an empty match list or any exception yields false; only the exception
		// also sets checkTbAppError.
		boolean result = true;
		try{
		PackageManager pm = this.getPackageManager();
		List<ResolveInfo> appList = pm.queryIntentActivities(tbIntent, 0);
		if(appList.size() <= 0){
			result = false;    
		}			
		}catch(Exception e){
			result = false;
			checkTbAppError = true;
		}
		return result;
	}
	
	//检测天猫app
	private boolean cTianMao(){
		// Starts false and stays false on any exception, with no error flag, unlike the Taobao
		// check.
		boolean result = false;
		try{
			PackageManager pm = this.getPackageManager();
			List<ResolveInfo> appList = pm.queryIntentActivities(tmIntent, 0);
			if(appList.size() > 0){
				result = true;
			}
		}catch(Exception e){
			
		}
		return result;
	}
	
	//判断淘宝url
	private boolean isTbUrl(String url){
		String strurl = Uri.parse(url).getAuthority();
		if(strurl == null){
			return false;
		}
		if(strurl.startsWith("detail.m.tmall.com")||
			strurl.startsWith("a.m.taobao.com")||
			strurl.startsWith("h5.m.taobao.com")){
			return true;
		}
		return false;
	}
	
	//打开淘宝app
	private void openTbUrl(String url){
		// With no activity in the Taobao package, startActivity throws and the toast is shown
		// instead.
		try{
			tbIntent.setData(Uri.parse(url));
			startActivity(tbIntent);	
		}catch(Exception e){
			this.showToast("您没有安装淘宝App");
		}	
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initdata() {
		// A missing title becomes "null"; a 15-character title shows its first 10 characters plus
		// "...".
		String title = String.valueOf(goods.get("title"));
		if (title.length() > 10) {
			title = title.substring(0, 10) + "...";
		}
		this.setText(R.id.title_name, title);

		final ImageView fav = (ImageView) this.findViewById(R.id.taobao_fav);
		// With a non-empty getUser_2 map the icon stays hidden until CheckFavTask returns a usable
		// answer; otherwise it shows as not favourited at once.
		if (this.getUser_2().size() > 0) {
			new CheckFavTask().execute();
		} else {
			fav.setBackgroundResource(R.drawable.fav_no);
			fav.setVisibility(View.VISIBLE);
		}
		// 收藏按钮
		fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getUser_2().size() > 0) {
					new AddFavTask().execute();
				} else {
					// Request code 0; onActivityResult retries the add once login returns
					// RESULT_OK.
					startActivityForResult(UserLoginActivity.class, 0);
				}
			}
		});
		// When is_paigai is "1", a banner explains that price1 is applied after ordering; pf_close
		// hides it and pirce_show brings it back.
		if (String.valueOf(goods.get("is_paigai")).equals("1")) {
			this.setVisibility(new int[] { R.id.pf_gaipai });
			this.setText(R.id.pf_text, "拍下后自动改为" + goods.get("price1") + "元哦，请放心购买");
			this.setText(R.id.tixing_price, "￥" + goods.get("price1"));
			this.setText(R.id.price_type, "拍改价");
			this.findViewById(R.id.pf_close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							setGone(new int[] { R.id.pf_gaipai });
						}
					});
			this.findViewById(R.id.pirce_show).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							setVisibility(new int[] { R.id.pf_gaipai });
						}
					});
		} else {
			this.setGone(new int[] { R.id.pf_gaipai });
			this.setText(R.id.tixing_price, "￥" + goods.get("price1"));
			this.setText(R.id.price_type, "折扣价");
		}
		final TextView txtext = (TextView) this.findViewById(R.id.tixing_text);
		String wakeids = WakeListCache.getWakeIds(mContext);
		// Wrapping both sides in commas forces a whole-id match: with wakeids "12,345" and pid
		// "34", ",12,345," does not contain ",34,".
		if (("," + wakeids + ",").indexOf("," + pid + ",") >= 0) {
			txtext.setText("取消提醒");
		}else{
			txtext.setText("设置提醒");
		}
		this.findViewById(R.id.tixing).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Re-read on each click, so the toggle follows the stored list rather than the
				// label set at load time.
				String wakeids = WakeListCache.getWakeIds(mContext);
				if (("," + wakeids + ",").indexOf("," + pid + ",") >= 0) {
					WakeListCache.removeWakeCache(mContext,pid);
					txtext.setText("设置提醒");
					showToast(getString(R.string.channel_wake_msg));
				}else{
					WakeListCache.setWakeCache(mContext,pid);
					txtext.setText("取消提醒");
					showToast(getString(R.string.set_wake_msg));
				}
				// Drops the cached wake_list entry after either change so it is not reused stale.
				ListCache.removeListCache("wake_list");
			}});
		// 分享
		this.findViewById(R.id.taobao_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
					 showDialog();
					}
				});
		// The share button and bottom bar appear only here, after goods exists, which keeps
		// showShare from running on a null map.
		this.setVisibility(new int[] { R.id.taobao_share });
		this.setVisibility(new int[] { R.id.taobao_bottom });
	}
	
	// The dialog stays open after a platform is picked; only the chanel view dismisses it.
	private void showDialog(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.page_main_item_detail_share);
		window.findViewById(R.id.chanel).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}});
		window.findViewById(R.id.num1).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showShare("QQ");
			}});
		window.findViewById(R.id.num2).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showShare("QZone");
			}});
		window.findViewById(R.id.num3).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showShare("Wechat");
			}});
		window.findViewById(R.id.num4).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showShare("WechatMoments");
			}});
		window.findViewById(R.id.num5).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showShare("SinaWeibo");
			}});
	}

	// Share URL is share_url plus itemid, with "&unid=" and the uid appended for a non-empty
	// getUser_2; itemid 42 and uid 7 give share_url + "42&unid=7".
	private void showShare(String platform){
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ico_logo,
				getString(R.string.app_name));
		oks.setTitle(goods.get("title") + "只要" + goods.get("price1")
				+ "元，小伙伴们一起来抢购吧~！");
		String url = getString(R.string.share_url) + goods.get("itemid");
		if (getUser_2().size() > 0) {
			url += "&unid=" + getUser_2().get("uid").toString();
		}
		oks.setTitleUrl(url);
		oks.setText("推荐一款无敌爆款《" + goods.get("title") + "》，只要"
				+ goods.get("price1") + "元，小伙伴们一起来抢购吧~买到即是赚到！猛戳链接>>"
				+ url);
		String imgurl = goods.get("taobao_imgurl") + "_250x250.jpg";
		// initImagePath runs inline on the click handler's thread, so the share waits for any
		// download.
		initImagePath(imgurl);
		// The same local path, possibly null, is given as image path, image URL and file path.
		oks.setImagePath(shareimg);
		oks.setImageUrl(shareimg);
		oks.setFilePath(shareimg);
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);

		// Coordinates are attached only when an enabled, no-cost, coarse provider has a last known
		// fix; otherwise the share carries none.
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setCostAllowed(false);
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		String providerName = lm.getBestProvider(criteria, true);
		if (providerName != null) {
			Location location = lm.getLastKnownLocation(providerName);
			if (location != null) {
				float Latitude = (float) location.getLatitude(); // 纬度
				float Longitude = (float) location.getLongitude(); // 经度
				oks.setLatitude(Latitude);// 纬度
				oks.setLongitude(Longitude);// 经度
			}
		}
		// SSO authorisation is turned off for SinaWeibo alone.
		if (platform.equals("SinaWeibo")) {
			oks.disableSSOWhenAuthorize();
		}
		oks.setSilent(false);
		oks.setPlatform(platform);
		oks.setCallback(oks.getCallback());
		// The callback is empty, so every platform gets the parameters set above unchanged.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {

			}
		});
		oks.show(this);
	}
	private void initImagePath(String imgurl) {
		try {
			// The file name comes from the image URL; an existing file is reused as is, so the
			// network is hit only the first time.
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this, null);
			shareimg = cachePath + ImageFileCache.convertUrlToFileName(imgurl);
			File file = new File(shareimg);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = ImageGetFromHttp.downloadBitmap(imgurl);
				try (FileOutputStream fos = new FileOutputStream(file)) {
					// A null bitmap throws here and lands in the Throwable handler below; the JPEG
					// is written at quality 100.
					pic.compress(CompressFormat.JPEG, 100, fos);
					fos.flush();
				}
			}
		} catch (Throwable e) {
			// On any failure the share goes out with a null image path instead of aborting, and
			// the unfinished file is dropped so that the next share downloads the image again.
			if (shareimg != null) new File(shareimg).delete();
			this.shareimg = null;
		}
	}

	@Override
	public void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the slide-out animation to every finish, including the top_back button.
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any RESULT_OK return triggers an add when a
		// getUser_2 map is present.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (getUser_2().size() > 0) {
				new AddFavTask().execute();
			}
			break;
		}
	}
	
	// Code "1" marks the icon favourited; code "405" starts DelFavTask, so tapping an already
	// favourited item removes it; otherwise any msg is shown. A null result shows the timeout
	// toast.
	private class AddFavTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			return GetData.doFav(mContext, pid, "add");
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				try {
					HashMap<String, Object> map = ConvertUtils
							.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
					if (map.containsKey("code")
							&& String.valueOf(map.get("code")).equals("1")) {
						ImageView fav = (ImageView) findViewById(R.id.taobao_fav);
						fav.setBackgroundResource(R.drawable.fav);
						showToast(getString(R.string.set_fav_msg));
					} else if (map.containsKey("code")
							&& String.valueOf(map.get("code")).equals("405")) {
						new DelFavTask().execute();
					} else if (map.containsKey("msg")) {
						showToast(String.valueOf(map.get("msg")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("网络超时,操作失败！");
			}
		}
	}

	private class CheckFavTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			return GetData.doFav(mContext, pid, "search");
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Unlike the other tasks, result[0] is compared as a raw "1" rather than parsed as
			// JSON; any other value shows not favourited, and a null or multi-element result
			// leaves the icon hidden.
			if (result != null && result.length == 1) {
				String isfav = result[0];
				ImageView fav = (ImageView) findViewById(R.id.taobao_fav);
				if (isfav.equals("1")) {
					fav.setBackgroundResource(R.drawable.fav);
				} else {
					fav.setBackgroundResource(R.drawable.fav_no);
				}
				fav.setVisibility(View.VISIBLE);
			}
		}
	}

	private class DelFavTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			return GetData.doFav(mContext, pid, "del");
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				try {
					HashMap<String, Object> map = ConvertUtils
							.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
					ImageView fav = (ImageView) findViewById(R.id.taobao_fav);
					if (map.containsKey("code")
							&& String.valueOf(map.get("code")).equals("1")) {
						// Only code "1" resets the icon; a failure leaves it showing favourited.
						fav.setBackgroundResource(R.drawable.fav_no);
						showToast(getString(R.string.channel_fav_msg));
					} else if (map.containsKey("msg")) {
						showToast(String.valueOf(map.get("msg")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("网络超时,操作失败！");
			}
		}
	}

	private class GetDataTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			return GetData.getGoods(mContext, pid);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Exactly one element counts as success; loadview runs before initdata, and anything
			// else shows the error view through message 2.
			if(result != null&&result.length==1){
				goods = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
				loadview(String.valueOf(goods.get("click_url")));
				initdata();
			}else{
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	// Message codes: 0 loading, 1 page shown, 2 network error, 5 reveal taobao_open; other codes
	// are ignored.
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 重新加载数据
				setGoneVisibility(new int[] { R.id.webview, R.id.neterror },
						new int[] { R.id.loading });
				break;
			case 1: // 加载结束
				setGoneVisibility(new int[] { R.id.loading, R.id.neterror },
						new int[] { R.id.webview });
				break;
			case 2: // 加载错误
				setGoneVisibility(new int[] { R.id.loading, R.id.webview },
						new int[] { R.id.neterror });
				break;
			case 5: // 显示淘宝客户端打开按钮
				setVisibility(new int[] { R.id.taobao_open });
				break;
			}
			super.handleMessage(msg);
		}
	};
}
