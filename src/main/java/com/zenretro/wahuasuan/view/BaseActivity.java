/*
 * Base screen behaviour for the app. onCreate sets the subclass's layout, records the network
 * connection and the display width, creates an image cache and registers the screen with the
 * shared ActivityUtils list, and only then calls onLoad. Most other methods are shortcuts over
 * findViewById, ViewUtils, UserCache and intent starts, which subclasses call once their layout is
 * set. finish removes the screen from the shared list and exit tears the whole list down, so a
 * screen is tracked from creation until it finishes. onResume and onPause forward each screen to
 * StatService.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ImageCache;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.net.NetHelpers;
import com.zenretro.wahuasuan.utils.ActivityUtils;
import com.zenretro.wahuasuan.utils.AlertUtils;
import com.zenretro.wahuasuan.utils.HelperUtils;
import com.zenretro.wahuasuan.utils.ViewUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends Activity {

	/**
	 * 退出时间
	 */
	private long exitTime = 0;

	/**
	 * Set to this in onCreate only after onLoadContentView has run, so it is still null inside
	 * onLoadContentView but set by the time onLoad runs.
	 */
	protected Context mContext;

	/**
	 * A new cache is made for each activity in onCreate, before onLoad, so subclasses can use it
	 * from onLoad on.
	 */
	public ImageCache imageCache;

	/**
	 * Width of the default display in pixels, read once in onCreate; it stays 0 until then.
	 */
	protected int phoneWidth = 0;

	/**
	 * The order matters: the layout comes first so later helpers and onLoad can find views, and
	 * the screen joins the ActivityUtils list before onLoad so a finish from onLoad removes an
	 * entry that already exists.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onLoadContentView();
		NetHelpers.setConnection(this);
		// 获取分辨率
		phoneWidth = this.getWindowManager().getDefaultDisplay().getWidth();

		mContext = this;

		imageCache = new ImageCache(this);

		// Paired with removeActivity in finish below.
		ActivityUtils.getInstance().addActivity(BaseActivity.this);
		onLoad(savedInstanceState);
	}

	/**
	 * 加载View
	 */
	protected abstract void onLoadContentView();

	/**
	 * 加载数据
	 */
	protected abstract void onLoad(Bundle savedInstanceState);

	/**
	 * Delegates to HelperUtils with this activity as the context.
	 */
	protected int dipToPx(int dip) {
		return HelperUtils.dipToPx(this, dip);
	}
	
	/**
	 * * 获取UID
	 * 
	 * @return
	 */
	protected String getUid() {
		// Reads "uid" from the cached user map; if the key is absent, String.valueOf turns the
		// null into the text "null" instead of throwing.
		return String.valueOf(getUser_2().get("uid"));
	}

	/**
	 * * 返回用户对象
	 * 
	 * @return
	 */
	protected HashMap<String, Object> getUser_2() {
		return UserCache.getUser(this);
	}

	protected boolean isLogin() {
		// Logged in means the cached user map has at least one entry; an empty map counts as
		// logged out.
		if (getUser_2().size() > 0) {
			return true;
		}
		return false;
	}
	/**
	 * * 保存用户对象
	 */
	protected void setUser(HashMap<String, Object> value) {
		UserCache.setUser(this, value);
	}

	/**
	 * 自定义AlertDialog
	 * 
	 * @param msg
	 */
	protected void alertDialog(String msg) {
		AlertUtils.alertDialog(this, msg);
	}

	/**
	 * 吐出提示消息
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		// 自定义toast显示的内容和布局
		LayoutInflater inflater = LayoutInflater
				.from(BaseActivity.this.getApplicationContext());
		// When the current layout has no view with id toast_layout_root, findViewById returns null
		// and inflate returns the new toast view unattached.
		View view = inflater.inflate(R.layout.my_toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(msg);
		// An alpha of 200 out of 255 leaves the text background partly see-through.
		textView.getBackground().setAlpha(200);
		AlertUtils.showToast(this, view, msg);
	}

	/**
	 * 打开URL
	 * 
	 * @param url
	 */
	protected void startActivity(String url) {
		// The URL is opened with an ACTION_VIEW intent that is started from a one-shot Timer
		// thread rather than directly; the task cancels its own timer after starting, so the timer
		// thread ends.
		final Uri uri = Uri.parse(url);
		final Intent it = new Intent(Intent.ACTION_VIEW, uri);

		final java.util.Timer timer = new java.util.Timer();
		java.util.TimerTask task = new java.util.TimerTask() {
			public void run() {
				startActivity(it);
				timer.cancel();
			}
		};
		// The delay is 1 ms, so the start happens almost at once but off the calling thread.
		timer.schedule(task, 1);
	}

	/**
	 * 激活Activity
	 * 
	 * @param cls
	 *            ，Class
	 */
	protected void startActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}
	
	/**
	 * The request code comes back in onActivityResult, so the caller can tell which screen
	 * answered.
	 */
	protected void startActivityForResult(Class<?> cls,int requestCode){
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * 激活Activity 无动画
	 * 
	 * @param cls
	 *            ，Class
	 */
	protected void startActivityNoTransition(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		// Calling this right after startActivity turns off the opening animation.
		overridePendingTransition(0, 0);
	}

	/**
	 * 激活Activity 无动画并关闭当前
	 * 
	 */
	protected void startActivityFinishNoTransition(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		overridePendingTransition(0, 0);
		// The overridden finish below also removes this screen from ActivityUtils and clears the
		// closing animation.
		finish();
	}

	/**
	 * 激活Activity并关闭当前activity 有动画
	 */
	protected void startActivityFinish(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转上一个Activity 不结束当前
	 * 
	 * @param resultCode
	 */
	protected void setResultNoFinish(int resultCode) {
		// The caller's onActivityResult gets a non-null but empty Intent along with the code.
		Intent intent = new Intent();
		setResult(resultCode, intent);
	}

	/**
	 * 跳转上一个Activity 同时结束当前
	 * 
	 * @param resultCode
	 */
	protected void setResultFinish(int resultCode) {
		Intent intent = new Intent();
		setResult(resultCode, intent);
		finish();
	}

	
	/**
	 * 设置VISIBILITY
	 * 
	 * @param GoneId
	 * @param VisibleId
	 */
	protected void setGoneVisibility(int GoneId, int VisibleId) {
		// Wraps the single ids so the array overload below does the work.
		int[] GoneIds = { GoneId };
		int[] VisibleIds = { VisibleId };
		
		setGoneVisibility(GoneIds, VisibleIds);
		
	}

	/**
	 * 设置VISIBILITY,支持数组
	 * 
	 * @param GoneIds
	 * @param VisibleIds
	 */
	protected void setGoneVisibility(int[] GoneIds, int[] VisibleIds) {
		
		// Gone is applied first and visible second, so for an id in both arrays the visible call
		// is the last to touch it.
		setGone(GoneIds);
		setVisibility(VisibleIds);
		
	}
    /**
     * 设置显示状态
     * @param ids
     */
	protected void setVisibility(int... ids) {
		ViewUtils.setVisibility(this, ids);
	}
	
	/**
	 * 设置显示状态
	 * @param id
	 */
	protected void setVisibility(int id) {
		int[] ids = {id};
		ViewUtils.setVisibility(this, ids);
	}
	/**
	 * 设置不显示状态
	 * @param id
	 */
	protected void setGone(int id) {
		int[] ids = {id};
		ViewUtils.setGone(this,ids);
	}
	/**
	 * 设置不显示状态
	 * @param ids
	 */
	protected void setGone(int[] ids) {
		ViewUtils.setGone(this,ids);
	}
	/**
	 * 设置隐藏
	 * @param ids
	 */
	protected void setInVisible(int... ids) {
		ViewUtils.setInVisible(this,ids);
	}
	/**
	 * 设置焦点
	 * @param resid
	 */
	protected void setFocusableView(int resid){
		// Focusable in touch mode has to be set before requestFocus, or a view does not take focus
		// while the device is in touch mode.
		findViewById(resid).setFocusable(true); 
		findViewById(resid).setFocusableInTouchMode(true);
		findViewById(resid).requestFocus();
	}
    /**
     * 设置字体颜色
     * @param resid
     * @param colorResid
     */
	protected void setTextColor(int resid, int colorResid) {
		((TextView) this.findViewById(resid)).setTextColor(getResources()
				.getColor(colorResid));
	}
    /**
     * 设置背景颜色
     * @param view
     * @param resid
     * @param colorResid
     */
	protected void setBackgroundColor(View view,int resid, int colorResid) {
		((TextView) view.findViewById(resid)).setBackgroundColor(getResources()
				.getColor(colorResid));
	}
	/**
     * 设置背景颜色
     * @param resid
     * @param colorResid
     */
	protected void setBackgroundColor(int resid, int colorResid) {
		((TextView) this.findViewById(resid)).setBackgroundColor(getResources()
				.getColor(colorResid));
	}
	
	/**
	 * The cast means the view must be a TextView; the View overload further down calls
	 * setBackgroundResource without any cast.
	 */
	protected void setBackgroundResource(int resid, int backgroundResid) {
		((TextView) this.findViewById(resid)).setBackgroundResource(backgroundResid);

	}
	
	/**
	 * For a String argument Java picks this overload over the CharSequence one further down; both
	 * set the same text.
	 */
	protected void setText(int resid, String text) {
		((TextView) this.findViewById(resid)).setText(text);
	}
	protected void setText(View view,int resid, String text) {
		((TextView) view.findViewById(resid)).setText(text);
	}
	/**
	 * Looks the id up in the given Window's view tree instead of this activity's.
	 */
	protected void setText(Window window,int resid, String text) {
		((TextView) window.findViewById(resid)).setText(text);
	}
    /**
     * 获得参数对象
     * @param resid
     */
	protected ViewGroup.LayoutParams getLayoutParams(int resid) {
		// Returns the view's own params object, not a copy, so edits to it change that view's
		// layout.
		return findViewById(resid).getLayoutParams();
	}
	
	/**
	 * 退出app
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	protected boolean exitApp(int keyCode, KeyEvent event) {
		// Only a Back key press going down is handled. The first press shows the exit toast and
		// stores the time, and a second press within 2000 ms calls exit. For example, presses at 0
		// and 1500 ms exit; presses at 0 and 2500 ms only show the toast again and restart the
		// window. Because exitTime starts at 0, the very first press always shows the toast.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast(getString(R.string.exit));
				exitTime = System.currentTimeMillis();
			} else {
				BaseActivity.this.exit();
			}
			// Returning true consumes Back, so the default back handling does not also finish the
			// screen.
			return true;
		}
		// Every other key or action falls through to Activity's normal handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化页面
	 * 
	 * @param webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView(WebView webview) {
		// JavaScript is always turned on here; initWebView can switch it off again afterwards.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);

		// A single webcache folder under the app's files directory serves as both the database
		// path and the app cache path.
		String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";

		webview.getSettings().setDatabasePath(cacheDirPath);
		webview.getSettings().setAppCachePath(cacheDirPath);
		webview.getSettings().setAppCacheEnabled(true);

	}

	/**
	 * 父类调用网络状态
	 */
	protected boolean hasNetWork() {
		return NetHelpers.hasNet(this);

	}

	protected void onResume() {
		super.onResume();
		// StatService is told about each screen's resume here and its pause in onPause.
		StatService.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * 退出app
	 */
	protected void exit() {
		// The list cache flag is cleared before ActivityUtils exits the tracked screens.
		ListCache.clearOpenFirst();
		ActivityUtils.getInstance().exit();
	}

	@Override
	public void finish() {
		// The screen leaves the shared list before it finishes, so a later exit does not reach it.
		ActivityUtils.getInstance().removeActivity(this);
		super.finish();
		// Setting a zero transition after finishing turns off the closing animation for every
		// screen built on this class.
		overridePendingTransition(0, 0);
	}

	/**
	 * 转为字符串，null 为 ""
	 */
	protected String toStr(Object obj) {
		// For example, null gives "" and the Integer 5 gives "5".
		return obj == null ? "" : String.valueOf(obj);
	}

	/**
	 * Alias of getUser_2; it returns the same cached map.
	 */
	protected HashMap<String, Object> getUserMap() {
		return getUser_2();
	}

	/**
	 * A second alias of getUser_2.
	 */
	protected HashMap<String, Object> getUserInfo() {
		return getUser_2();
	}

	protected void setText(int resid, CharSequence text) {
		((TextView) this.findViewById(resid)).setText(text);
	}

	protected void setText(View view, int resid, CharSequence text) {
		((TextView) view.findViewById(resid)).setText(text);
	}

	/**
	 * The View overloads from here on look ids up inside the given view instead of the activity's
	 * layout.
	 */
	protected void setVisibility(View view, int id) {
		ViewUtils.setVisibility(view, new int[] { id });
	}

	protected void setGone(View view, int id) {
		ViewUtils.setGone(view, new int[] { id });
	}

	protected void setGoneVisibility(View view, int goneId, int visibleId) {
		setGoneVisibility(view, new int[] { goneId }, new int[] { visibleId });
	}

	protected void setGoneVisibility(View view, int[] goneIds, int[] visibleIds) {
		ViewUtils.setGone(view, goneIds);
		ViewUtils.setVisibility(view, visibleIds);
	}

	/**
	 * 设置背景，0 为去掉背景
	 */
	protected void setBackgroundResource(View view, int resid, int backgroundResid) {
		// A backgroundResid of 0 removes the background, and no TextView cast is needed.
		view.findViewById(resid).setBackgroundResource(backgroundResid);
	}

	protected void setTextColor(View view, int resid, int colorResid) {
		((TextView) view.findViewById(resid)).setTextColor(getResources().getColor(colorResid));
	}

	/**
	 * 初始化WebView，isConfigJavaScript 决定是否开启JavaScript
	 */
	protected void initWebView(WebView webview, boolean isConfigJavaScript) {
		// initView always turns JavaScript on, so the flag is applied after it to have the last
		// word.
		initView(webview);
		webview.getSettings().setJavaScriptEnabled(isConfigJavaScript);
	}
}
