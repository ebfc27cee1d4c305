/*
 * Runs the home screen: a paged item list with a header holding an auto-rotating image carousel
 * and shortcut icons, plus a bottom tab bar. onLoad builds the views and registers a connectivity
 * receiver, and that receiver's callback starts the list load, refreshes the user and checks for
 * an update once a network is up. List loading goes through the base class, which calls getData,
 * setItemView and the dataOK/dataError/startRefresh/viewRefresh hooks; those hooks post to
 * mHandler, which toggles the loading view against the list. Actions that need a login store their
 * target in act before opening the login screen, and onActivityResult resumes them.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.AppUtils;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Overrides the base class hooks for layout setup, row binding, data fetching and load state, and
 * is the click listener for the tabs and header icons.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat", "NewApi", "ResourceAsColor" })
public class MainActivity extends ListViewBaseActivity implements
		OnClickListener {

	private ViewPager viewPager; // android-support-v4中的滑动组件
	private List<ImageView> imageViews; // 滑动的图片集合
	// Names the action to resume after a login started from this screen: "shake" opens
	// ShakeActivity, and any other value, including the default "checkin", runs a check-in.
	private String act = "checkin";

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mNetworkStateReceiver = new NetworkStateReceiver();

	@Override
	protected void onLoadContentView() {
		// These four calls give the base class the page layout, the list view id, the row layout
		// and the cache key for the list.
		setContentView(R.layout.page_main);
		setViewResourceLayout(R.id.listview);
		setItemResourceLayout(R.layout.page_main_item);
		setListCacheKey("main_list");
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {

		Intent intent = getIntent();
		// This local act shadows the field, so an "act" extra only decides whether
		// WakeListActivity opens and never changes the pending-login action.
		String act = "";
		if (intent.hasExtra("act")) {// 判断是否传递了act参数
			act = intent.getStringExtra("act");
		}
		if (!act.equals("")) {
			startActivity(WakeListActivity.class);
		}
		// Message 0 hides the list and shows the loading view until a load result posts message 1.
		mHandler.sendEmptyMessage(0);
		// 设置下面图片的大小
		findViewById(R.id.tab_1).getLayoutParams().width = phoneWidth / 4;
		findViewById(R.id.tab_2).getLayoutParams().width = phoneWidth / 4;
		findViewById(R.id.tab_3).getLayoutParams().width = phoneWidth / 4;
		findViewById(R.id.tab_4).getLayoutParams().width = phoneWidth / 4;
		findViewById(R.id.top_search).setOnClickListener(this);
		findViewById(R.id.check_in).setOnClickListener(this);
		findViewById(R.id.tab_2).setOnClickListener(this);
		findViewById(R.id.tab_3).setOnClickListener(this);
		findViewById(R.id.tab_4).setOnClickListener(this);
		setTopView(getTopView());// 设置顶部滑动栏
		// 注册广播接收器，网络状态变更捕获
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mNetworkStateReceiver, filter);
		
		
	}
	// 网络状态变化处理
	protected void onNetWorkChange(boolean netConnect) {
		// Without a network only the netwake notice is shown, and nothing is fetched.
		if (!netConnect) {
			setVisibility(R.id.netwake);
		} else {
			setGone(R.id.netwake);
			// The list is started only when empty, so a reconnect keeps rows already loaded, but
			// the update check below runs on every connected broadcast.
			if (list.size() == 0) // 如果列表为空加载详情数据
				startView();
			if (isLogin())
				new GetUserTask().execute(); // 更新用户信息
			new UpdateTask().execute(); // 检查更新
		}
	}

	/**
	 * 页卡内容
	 */
	private List<View> dots; // 圆点图片
	// The carousel page to show next; it is written by the scroll thread and by page swipes, both
	// under the viewPager lock.
	private int currentItem = 0; // 当前页面
	private int[] imageResId; // 图片ID
	private ScheduledExecutorService scheduledExecutorService; // 线程池

	private View getTopView() {
		View topview = LayoutInflater.from(this).inflate(
				R.layout.page_main_header, null);
		// 滑动栏图片
		imageResId = new int[] { R.drawable.shake, R.drawable.s_d1,
				R.drawable.s_d2 };
		// 初始化图片资源
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageResId.length; i++) {
			// The loop index is copied to a final so each click handler keeps its own page number:
			// page 0 opens shake (or login first), page 1 sharing, and any later page the rebate
			// screen.
			final int j = i;
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imageResId[i]);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View view) {
					if (j == 0) {
						if (isLogin()) {
							startActivity(ShakeActivity.class);
						} else {
							act = "shake";
							MainActivity.this.startActivityForResult(
									UserLoginActivity.class, 0);
						}
					} else if (j == 1) {
						startActivity(ShareActivity.class);
						overridePendingTransition(0, 0);
					} else {
						startActivity(FanLiActivity.class);
						overridePendingTransition(0, 0);
					}
				}
			});
			imageViews.add(imageView);
		}

		// 初始化圆点视图
		dots = new ArrayList<View>();
		dots.add(topview.findViewById(R.id.v_dot0));
		dots.add(topview.findViewById(R.id.v_dot1));
		dots.add(topview.findViewById(R.id.v_dot2));
		

		viewPager = (ViewPager) topview.findViewById(R.id.viewflipper);

		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		// 设置图标的宽度
		topview.findViewById(R.id.num1).getLayoutParams().width = phoneWidth / 4;
		topview.findViewById(R.id.num2).getLayoutParams().width = phoneWidth / 4;
		topview.findViewById(R.id.num3).getLayoutParams().width = phoneWidth / 4;
		topview.findViewById(R.id.num4).getLayoutParams().width = phoneWidth / 4; 
		topview.findViewById(R.id.num5).getLayoutParams().width = phoneWidth / 4;
		topview.findViewById(R.id.num6).getLayoutParams().width = phoneWidth / 4;
		topview.findViewById(R.id.num7).getLayoutParams().width = phoneWidth / 4;
		topview.findViewById(R.id.num8).getLayoutParams().width = phoneWidth / 4;
		
		// 设置图标到各个界面
		topview.findViewById(R.id.num1).setOnClickListener(MainActivity.this);
		topview.findViewById(R.id.num2).setOnClickListener(MainActivity.this);
		topview.findViewById(R.id.num3).setOnClickListener(MainActivity.this);
		topview.findViewById(R.id.num4).setOnClickListener(MainActivity.this);
		topview.findViewById(R.id.num5).setOnClickListener(MainActivity.this);
		topview.findViewById(R.id.num6).setOnClickListener(MainActivity.this);
		topview.findViewById(R.id.num7).setOnClickListener(MainActivity.this);
		topview.findViewById(R.id.num8).setOnClickListener(MainActivity.this);
		return topview;
	}

	// 切换到当前页面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so the page change that ScrollTask schedules from its
			// worker thread is applied safely to the view.
			viewPager.setCurrentItem(currentItem);
		}
	};

	@Override
	protected void onStart() {
		// A new executor is made on each start because onStop shuts the old one down and a
		// shut-down executor cannot take new tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first turn comes one second after start, then one every five seconds while the
		// activity is visible.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * 轮播切换任务
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				// The page wraps around: with three images it goes 0, 1, 2, 0 and so on.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;

		public void onPageSelected(int position) {
			// This keeps currentItem in step with manual swipes, so the next automatic turn
			// continues from the page the user chose. ScrollTask's lock keeps a turn from
			// interleaving with it.
			synchronized (viewPager) {
				currentItem = position;
			}
			// The previous page's dot goes back to normal before the new one is focused;
			// oldPosition starts at 0 to match the first page shown.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 */
	private class MyAdapter extends PagerAdapter {

		public int getCount() {
			// Same length as imageViews, since both come from imageResId in getTopView.
			return imageResId.length;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Pages are the prebuilt ImageViews, so the page key returned here is the view itself,
		 * which is why isViewFromObject compares by identity.
		 */
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imageViews.get(arg1));
			return imageViews.get(arg1);
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null means the pager stores no adapter state of its own.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * 点击事件监听
	 */
	public void onClick(View view) {
		Intent intent;
		String title = "";
		int cid = 0;
		// The first switch picks the category id and title, or for num2 and num8 opens a screen
		// directly; the second opens the category list for the five ids that got a cid, e.g. num3
		// gives ListActivity with title "9块9" and cid "-2"; the third handles the rest.
		switch (view.getId()) {
		case R.id.num1:
			cid = -1;
			title = "今日上新";
			break;
		case R.id.num2:
			startActivity(YuGaoActivity.class);
			break;
		case R.id.num3:
			cid = -2;
			title = "9块9";
			break;
		case R.id.num6:
			cid = 1;
			title = "女装";
			break;
		case R.id.num5:
			cid = 2;
			title = "男装";
			break;
		case R.id.num7:
			cid = 10;
			title = "鞋包";
			break;
		case R.id.num8:
			startActivity(SearchActivity.class);
			break;
		}
		switch (view.getId()) {
		case R.id.num1:
		case R.id.num3:
		case R.id.num6:
		case R.id.num5:
		case R.id.num7:
			// cid is passed as a string, so ListActivity receives "-1", "-2", "1", "2" or "10".
			intent = new Intent(MainActivity.this, ListActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("cid", String.valueOf(cid));
			startActivity(intent);
			break;
		}

		switch (view.getId()) {
		case R.id.num4:// 摇一摇
			if (isLogin()) {
				startActivity(ShakeActivity.class);
			} else {
				act = "shake";
				startActivityForResult(UserLoginActivity.class, 0);
			}
			break;
		case R.id.top_search:// 顶部搜索
			startActivity(SearchActivity.class);
			break;
		case R.id.check_in:// 签到
			if (isLogin()) {
				if (!hasNetWork()) {
					showToast("网络连接不可用，请稍后重试");
					return;
				}
				new CheckInTask().execute(); // 签到
			} else {
				act = "checkin";
				startActivityForResult(UserLoginActivity.class, 0);
			}
			break;
		case R.id.tab_2: // 返利
			startActivityNoTransition(FanLiActivity.class);
			break;
		case R.id.tab_3: // 分享赚钱
			startActivityNoTransition(ShareActivity.class);
			break;
		case R.id.tab_4: // 我
			startActivityNoTransition(UserActivity.class);
			break;
		}
	}

	/**
	 * 其他Activity返回结果 requestCode(启动请求码) resultCode(返回结果码) , Intent data(传递的数据)
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on and requestCode is ignored; the pending action in act runs
		// only if the user is now logged in.
		switch (resultCode) {
		case RESULT_OK:// 成功返回
			if (isLogin()) {
				if (act.equals("shake")) // 摇一摇
					startActivity(ShakeActivity.class);
				else // 签到
					new CheckInTask().execute();
			}
			break;
		}
	}

	/**
	 * 签到
	 */
	private class CheckInTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return GetData.getOrDoHttp(mContext, "sign");
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A null result is treated as a timeout; otherwise the server's msg is always shown,
			// and code "1" also triggers a user refresh so the signed-in state shows up.
			if (result != null) {
				try {
					HashMap<String, Object> checkMsg = ConvertUtils
							.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
					if (String.valueOf(checkMsg.get("code")).equals("1"))
						new GetUserTask().execute(); // 更新用户信息
					showToast(String.valueOf(checkMsg.get("msg")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("网络超时,签到失败!");
			}
		}
	}

	/**
	 * 用户信息更新任务
	 *
	 */
	private class GetUserTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return GetData.getOrDoHttp(mContext, "user");
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				try {
					HashMap<String, Object> user = ConvertUtils
							.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
					// A non-empty map with a "code" key marks a user that is no longer valid, so
					// its msg is shown and the cached user cleared; an empty map changes nothing.
					if (user.size() > 0) {
						if (user.containsKey("code")) {// 用户已失效
							showToast(String.valueOf(user.get("msg")));
							UserCache.clearUser(mContext);
						} else {
							setUser(user);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("网络超时,更新用户数据失败!");
			}
		}
	}

	/**
	 * 版本更新任务
	 */
	private class UpdateTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return GetData.getAppInfo();
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				try {
					// result[1] is compared as an integer version code against the installed one;
					// result[3] and result[4] are joined with "_" when present, e.g. five entries
					// give "r3_r4", four give "r3" and three give "".
					if (result.length >= 3) {
						if (Integer.parseInt(result[1]) > AppUtils
								.getVersionCode(mContext)) {
							UpdateActivity
									.showUpdate(
											mContext,
											result.length >= 4 ? result[3]
													+ (result.length >= 5 ? "_"
															+ result[4] : "")
													: "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("网络超时,检查更新失败!");
			}
		}
	}

	@Override
	public void itemClick(AdapterView<?> arg0, View view, int i, long id) {
		Intent intent;
		// Row i maps to list entry i - 1, so tapping row 1 opens entry 0; a logged-out user sees
		// RectActivity instead of the item detail.
		int position = i - 1;
		if (!isLogin()) {
			intent = new Intent(mContext, RectActivity.class);
		} else {
			intent = new Intent(mContext, ItemDetailActivity.class);
		}
		intent.putExtra("id", list.get(position).get("pid").toString());
		startActivity(intent);
	}

	@Override
	public void setItemView(int position, View view, ViewCache viewCache) {
		HashMap<String, Object> map = list.get(position);
		String url = "";
		if (map.containsKey("taobao_imgurl")) {
			// The image suffix is added only when taobao_imgurl exists; otherwise an empty URL is
			// passed with the loading drawable as placeholder.
			url = String.valueOf(map.get("taobao_imgurl")) + "_200x200.jpg";
		}
		HelperUtils.setImage(mContext, imageCache, listview, url, view,
				R.id.ItemImage, R.drawable.loading);
		/* 设置标题 */
		String title = map.get("title").toString();
		// Titles over 22 characters are cut to 22 plus "...", so a 30-character title shows its
		// first 22 characters and an ellipsis.
		if (title.length() > 22) {
			title = title.substring(0, 22) + "...";
		}
		setText(view, R.id.ItemText, title);
		/* 设置返利 */
		if (!String.valueOf(map.get("jifenbao")).equals("0")) {
			setText(view, R.id.ItemFanli,
					"购买后返利：" + map.get("jifenbao") + "集分宝");
		} else {
			setText(view, R.id.ItemFanli, "");
		}
		setText(view, R.id.ItemZekou,
				new StringBuilder(String.valueOf(map.get("discount").toString()))
						.append("折").toString());
		setText(view, R.id.ItemId, String.valueOf(map.get("itemid")));
		TextView oldprice = (TextView) view.findViewById(R.id.Old_Price);
		oldprice.setText("￥" + map.get("price2").toString());
		// Strikes through the original price so it reads as the pre-discount price next to price1.
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		setText(view, R.id.ItemPrice, "￥" + map.get("price1"));
		/* 设置天猫 */
		ImageView is_tmall = (ImageView) view.findViewById(R.id.Send_Ico);
		if (String.valueOf(map.get("istmall")).equals("1")) {
			is_tmall.setImageResource(R.drawable.tianmao);
		} else {
			// Resource 0 clears the image for non-Tmall items.
			is_tmall.setImageResource(0);
		}
		/* 设置是否包邮 */
		TextView itemsend = (TextView) view.findViewById(R.id.ItemSend);
		if (String.valueOf(map.get("is_baoyou")).equals("1")) {
			view.findViewById(R.id.so).setVisibility(View.VISIBLE);
			itemsend.setText("包邮");
		} else {
			view.findViewById(R.id.so).setVisibility(View.INVISIBLE);
			itemsend.setText("");
		}
		/* 设置立即抢 */
		switch (Integer.parseInt(String.valueOf(map.get("status")))) {
		case 1:
			setText(view, R.id.Buy_Now, "即将开始");
			setBackgroundColor(view, R.id.Buy_Now, R.color.buy_now_color_1);
			break;
		case 2:
			setText(view, R.id.Buy_Now, "去抢购");
			setBackgroundColor(view, R.id.Buy_Now, R.color.buy_now_color_2);
			break;
		case 3:
			setText(view, R.id.Buy_Now, "已结束");
			setBackgroundColor(view, R.id.Buy_Now, R.color.buy_now_color_3);
			break;
		case 4:
			setText(view, R.id.Buy_Now, "抢光了");
			setBackgroundColor(view, R.id.Buy_Now, R.color.buy_now_color_4);
			break;
		}
	}

	@Override
	public String[] getData(int pageindex, int pagesize) {
		// An empty string is passed as the category filter for the home list, with paging left to
		// the base class.
		return GetData.getList(mContext, "", pageindex, pagesize);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any what other than 0, 1 and 4 changes no visibility.
			switch (msg.what) {
			case 0:
				setInVisible(R.id.listview);
				setVisibility(R.id.loading);
				break;
			case 1:
				setGoneVisibility(R.id.loading, R.id.listview);
				break;
			case 4:
				setVisibility(R.id.listview, R.id.loading);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void dataError() {
		// Both a failed and a successful load end the loading state the same way, whatever isdata
		// says.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void dataOK(boolean isdata) {
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void viewRefresh() {
		mHandler.sendEmptyMessage(4);
	}
	
	
	@Override
	public void startRefresh() {
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mNetworkStateReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and other keys are passed to exitApp, and its result is returned as whether the key
		// was consumed.
		return exitApp(keyCode, event);
	}

	/**
	 * 网络广播接收器，监听网络变化
	 */
	private class NetworkStateReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {

			// 获得网络连接服务
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			State wifi = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();

			boolean success = false;
			// success is set if either Wi-Fi or mobile is connected, and false is passed on
			// otherwise so the netwake notice shows.
			if (State.CONNECTED == wifi) { // 判断网络是否已经连接
				success = true;
			}
			// A Wi-Fi-only device has no mobile network info.
			NetworkInfo mobile = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			if (mobile != null && State.CONNECTED == mobile.getState()) { // 判断网络是否已经连接
				success = true;
			}
			onNetWorkChange(success);
		}

	}

}
