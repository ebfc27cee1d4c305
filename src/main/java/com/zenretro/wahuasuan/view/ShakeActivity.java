/*
 * Runs a shake-to-draw screen. A shake detected by ShakeListener splits the two image halves apart
 * and back, plays sounds, and after 2000 ms starts network tasks that load two products and run a
 * prize draw. Each task reports through mHandler, whose message codes 0, 1 and 2 switch the page
 * between its loading, content and error panes. The count task has to finish first: it chains into
 * the draw task only when the server reports remaining chances. The isopen flag, soundPoolMap and
 * the drawer button are shared between the shake callback and its delayed step.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ImageCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.zenretro.wahuasuan.view.ShakeListener.OnShakeListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint({ "UseSparseArrays", "ResourceAsColor", "HandlerLeak" })
public class ShakeActivity extends BaseActivity {

	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	Vibrator mVibrator;
	ShakeListener mShakeListener = null;
	private SoundPool sndPool;
	// Mirrors the drawer's open state. It is flipped together with each mDrawerBtn.performClick(),
	// so the flag and the real drawer stay in step only if nothing else clicks the handle.
	private boolean isopen = false;
	private Button mDrawerBtn;
	// Key 0 holds the shake sound's SoundPool id and key 1 the match sound's. A background thread
	// in loadSound fills the map while the UI thread reads it, so it is concurrent. Until loading
	// finishes, containsKey is false and playback is skipped.
	private Map<Integer, Integer> soundPoolMap = new ConcurrentHashMap<Integer, Integer>();

	// Each case passes the two panes that do not belong to that state in the first array and the
	// pane for the state in the second: 0 is loading, 1 is content and 2 is error. The tasks rely
	// on these codes.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setGoneVisibility(new int[] { R.id.content_top, R.id.error },
						new int[] { R.id.loading });
				break;
			case 1:
				setGoneVisibility(new int[] { R.id.error, R.id.loading },
						new int[] { R.id.content_top });
				break;
			case 2:
				setGoneVisibility(new int[] { R.id.content_top, R.id.loading },
						new int[] { R.id.error });
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_shake);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		findViewById(R.id.top_back2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		// Retry repeats the delayed shake step without the animation. It shows loading, then
		// starts the goods task and the count task, and the count task may chain into the draw.
		findViewById(R.id.error_ref_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mHandler.sendEmptyMessage(0);
						new GetGoodsTask().execute();
						new GetCountTask().execute();
					}
				});
		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		mDrawerBtn = (Button) findViewById(R.id.handle);
		loadSound();

		/* 启动摇一摇监听器 */
		mShakeListener = new ShakeListener(this);
		// The callback can fire while another screen covers this one. The top-activity check below
		// filters that case.
		mShakeListener.setOnShakeListener(new OnShakeListener() {

			public void onShake() {
				// getTopActivityName returns this activity's own name when the lookup fails, so a
				// failure counts as being on top and the shake is still handled.
				String topActivity = getTopActivityName();
				if (topActivity.equals(mContext.getClass()
						.getName())) { // 仅当本页面在栈顶时响应
					// Closes the drawer before the animation so the panels can slide. The delayed
					// step reopens it.
					if (isopen) {
						mDrawerBtn.performClick();
						isopen = false;
					}
					startAnim(); // 开始
					// Detection pauses so that further shakes during the 2000 ms sequence cannot
					// stack a second animation and request. The delayed step restarts it.
					mShakeListener.stop();
					// 播放摇动音效（音效未载入时不播放）
					if (soundPoolMap.containsKey(0)) {
						// Plays at full left and right volume, priority 0, no loop and playback
						// rate 1.2.
						sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
					}
					// The 2000 ms delay matches the two 1000 ms halves of startAnim, so the match
					// sound and loading start as the panels close. onDestroy drops it.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							// 播放匹配音效并加载结果
							if (soundPoolMap.containsKey(1)) {
								sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
							}
							mHandler.sendEmptyMessage(0);
							new GetGoodsTask().execute();
							new GetCountTask().execute();
							// Opens the drawer only if the flag says it is closed, so a drawer
							// that is already open is not toggled shut.
							if (!isopen) {
								isopen = true;
								mDrawerBtn.performClick();
							}
							mVibrator.cancel();
							mShakeListener.start();
							setVisibility(R.id.slidingDrawer1);
						}
					}, 2000);

				}
			}
		});
		findViewById(R.id.yq).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityFinishNoTransition(ShareActivity.class);
			}
		});
	}

	// 获取栈顶Activity的类名
	private String getTopActivityName() {
		String className = "";
		try {
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) asks for at most one task. An empty list makes get(0) throw, and
			// the catch below turns that into the fallback name.
			RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
			ComponentName componentName = runningTaskInfo.topActivity;
			className = componentName.getClassName();
		} catch (Exception e) {
			className = mContext.getClass().getName();
		}
		return className;
	}

	// Performs the draw by calling doChouJiang with "add" and parsing result[0] as a JSON object.
	// A non-empty map updates whichever of msg and count are present and shows the content pane.
	// An empty map leaves the loading pane in place. A null result shows the error pane and a
	// toast, and parse exceptions are only printed.
	private class GetChouJiangTask extends AsyncTask<String, String, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			return GetData.doChouJiang(mContext, "add");
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				try {
					HashMap<String, Object> map = ConvertUtils
							.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
					if (map.size() > 0) {
						if (map.containsKey("msg")) {
							setText(R.id.tv_choujiang_result,
									String.valueOf(map.get("msg")));
						}
						if (map.containsKey("count")) {
							setText(R.id.tv_choujiang_count, "您还剩下"
									+ map.get("count") + "次抽奖机会！");
						}
						mHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(2);
				showToast("网络超时,抽奖失败！");
			}
		}
	}

	// Asks for the remaining chances with "count". When the count equals the string "0", it writes
	// the no-chance texts and shows content without drawing. Any other value, including a missing
	// key, starts GetChouJiangTask. A null result shows the error pane.
	private class GetCountTask extends AsyncTask<String, String, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			return GetData.doChouJiang(mContext, "count");
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				try {
					HashMap<String, Object> map = ConvertUtils
							.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
					if (map.containsKey("count") && map.get("count").equals("0")) {
						setText(R.id.tv_choujiang_result, "抱歉！您暂时没有抽奖机会！");
						setText(R.id.tv_choujiang_count, "您还剩下0次抽奖机会！");
						mHandler.sendEmptyMessage(1);
					} else {
						new GetChouJiangTask().execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(2);
				showToast("网络超时,获取抽奖次数失败！");
			}
		}
	}

	// Fetches the product list with "list" and turns each returned string into a map before
	// binding. On a null result it only shows a toast; the pane is left as it was.
	private class GetGoodsTask extends AsyncTask<String, String, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			return GetData.doChouJiang(mContext, "list");
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				for (String item : result)
					list.add(ConvertUtils.jsonObjectToMap(ConvertUtils
							.strToJsonObj(item)));
				bindlist(list);
				setVisibility(R.id.shake_product_list);
			} else {
				showToast("网络超时,获取商品信息失败！");
			}
		}
	}

	// Fills two fixed product cards from list entries 0 and 1, so the list must hold at least two
	// maps or get(1) throws. Extra entries are ignored, and the same rules apply to each card.
	private void bindlist(final ArrayList<HashMap<String, Object>> list) {
		String title = list.get(0).get("title").toString();
		// Caps titles at 22 characters plus an ellipsis. For example, a 30-character title becomes
		// its first 22 characters and "...", 25 in all.
		if (title.length() > 22) {
			title = title.substring(0, 22) + "...";
		}
		setText(R.id.title, title);
		// Appends "_200x200.jpg" to the stored image URL before it is loaded.
		String url = list.get(0).get("taobao_imgurl").toString() + "_200x200.jpg";
		setImage(url, R.id.img, R.drawable.loading);
		// String.valueOf keeps a missing key from throwing. Only the exact text "0" clears the
		// rebate line.
		if (!String.valueOf(list.get(0).get("jifenbao")).equals("0")) {
			setText(R.id.fanli,
					"购买后返利：" + list.get(0).get("jifenbao") + "集分宝");
		} else {
			setText(R.id.fanli, "");
		}
		setText(R.id.id, list.get(0).get("pid").toString());
		setText(R.id.price, "￥" + list.get(0).get("price1"));
		ImageView is_tmall = (ImageView) findViewById(R.id.ico);
		if (String.valueOf(list.get(0).get("istmall")).equals("1")) {
			is_tmall.setImageResource(R.drawable.tianmao);
		} else {
			// Resource id 0 clears the badge, so a card rebound for a non-"1" item loses an
			// earlier badge.
			is_tmall.setImageResource(0);
		}
		if (String.valueOf(list.get(0).get("is_baoyou")).equals("1")) {
			setGone(R.id.slash);
			setText(R.id.send, "包邮");
		} else {
			setVisibility(R.id.slash);
			setText(R.id.send, "");
		}
		// Status values 1 to 4 each set a label and a colour. Any other value leaves the buy
		// button showing whatever the previous bind set.
		if (String.valueOf(list.get(0).get("status")).equals("1")) {
			setText(R.id.buy, "即将开始");
			setBackgroundColor(R.id.buy, R.color.buy_now_color_1);
		}
		if (String.valueOf(list.get(0).get("status")).equals("2")) {
			setText(R.id.buy, "去抢购");
			setBackgroundColor(R.id.buy, R.color.buy_now_color_2);
		}
		if (String.valueOf(list.get(0).get("status")).equals("3")) {
			setText(R.id.buy, "已结束");
			setBackgroundColor(R.id.buy, R.color.buy_now_color_3);
		}
		if (String.valueOf(list.get(0).get("status")).equals("4")) {
			setText(R.id.buy, "抢光了");
			setBackgroundColor(R.id.buy, R.color.buy_now_color_4);
		}
		// The listener captures the list, so a click opens the detail screen with the pid of the
		// last bound first item.
		findViewById(R.id.item).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ItemDetailActivity.class);
				intent.putExtra("id", list.get(0).get("pid").toString());
				startActivity(intent);
			}
		});

		String title2 = list.get(1).get("title").toString();
		if (title2.length() > 22) {
			title2 = title2.substring(0, 22) + "...";
		}
		setText(R.id.title2, title2);
		String url2 = list.get(1).get("taobao_imgurl").toString() + "_200x200.jpg";

		setImage(url2, R.id.img2, R.drawable.loading);

		if (!String.valueOf(list.get(1).get("jifenbao")).equals("0")) {
			setText(R.id.fanli2,
					"购买后返利：" + list.get(1).get("jifenbao") + "集分宝");
		} else {
			setText(R.id.fanli2, "");
		}
		// Unlike the first card, String.valueOf is used here, so a missing pid shows "null"
		// instead of throwing.
		setText(R.id.id2, String.valueOf(list.get(1).get("pid")));
		setText(R.id.price2, "￥" + list.get(1).get("price1"));
		ImageView is_tmall2 = (ImageView) findViewById(R.id.ico2);
		if (String.valueOf(list.get(1).get("istmall")).equals("1")) {
			is_tmall2.setImageResource(R.drawable.tianmao);
		} else {
			is_tmall2.setImageResource(0);
		}
		if (String.valueOf(list.get(1).get("is_baoyou")).equals("1")) {
			setGone(R.id.slash2);
			setText(R.id.send2, "包邮");
		} else {
			setVisibility(R.id.slash2);
			setText(R.id.send2, "");
		}
		if (String.valueOf(list.get(1).get("status")).equals("1")) {
			setText(R.id.buy2, "即将开始");
			setBackgroundColor(R.id.buy2, R.color.buy_now_color_1);
		}
		if (String.valueOf(list.get(1).get("status")).equals("2")) {
			setText(R.id.buy2, "去抢购");
			setBackgroundColor(R.id.buy2, R.color.buy_now_color_2);
		}
		if (String.valueOf(list.get(1).get("status")).equals("3")) {
			setText(R.id.buy2, "已结束");
			setBackgroundColor(R.id.buy2, R.color.buy_now_color_3);
		}
		if (String.valueOf(list.get(1).get("status")).equals("4")) {
			setText(R.id.buy2, "抢光了");
			setBackgroundColor(R.id.buy2, R.color.buy_now_color_4);
		}
		findViewById(R.id.item2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ItemDetailActivity.class);
				intent.putExtra("id", list.get(1).get("pid").toString());
				startActivity(intent);
			}
		});

	}

	// The tag is the URL with every slash removed, for example "a/b.jpg" becomes "ab.jpg". The
	// view is cleared first. A bitmap returned at once is shown directly. Otherwise the
	// placeholder is decoded and shown, and the callback later replaces it, looking the view up
	// again by id and ignoring a null bitmap.
	public void setImage(String url, final int sourceid, int defDrawable) {
		final ImageView mImage = (ImageView) findViewById(sourceid);
		String tag = url.replaceAll("/", "");
		mImage.setImageBitmap(null);
		Bitmap ibitmap = imageCache.getBitmap(url, tag, new ImageCache.ImageCallback() {
			@Override
			public void imageLoaded(String url, String tag, Bitmap bitmap) {
				ImageView mImage = (ImageView) findViewById(sourceid);
				if (mImage != null) {
					if (bitmap != null) {
						mImage.setImageBitmap(bitmap);
					}
				}
			}
		});
		if (ibitmap != null) {
			mImage.setImageBitmap(ibitmap);
		} else {
			// Only IOException is caught, which leaves the cleared image in place.
			try (InputStream is = getResources().openRawResource(defDrawable)) {
				Bitmap mBitmap = BitmapFactory.decodeStream(is);
				mImage.setImageBitmap(mBitmap);
			} catch (IOException e) {
			}
		}

	}

	// The pool plays at most two streams at once on the system stream. Loading runs off the UI
	// thread. If the first openFd throws, the second sound is never loaded and neither key is
	// added.
	private void loadSound() {
		//Declare the SoundPool   
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		new Thread() {
			public void run() {
				try {
					soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
					soundPoolMap.put(1, sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// Each half is moved by half its own height over 1000 ms, and a second translation offset by
	// 1000 ms moves it back. The upper half reaches -0.5 at 1000 ms, and -0.5 plus 0.5 returns it
	// to 0 at 2000 ms. The lower half mirrors this, going +0.5 then back.
	public void startAnim() { // 定义摇一摇动画动画

		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);

		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	public void startVibrato() { // 定义震动
		// The first entry is a wait, so the sequence is wait 500 ms, buzz 200 ms, wait 500 ms,
		// buzz 200 ms, 1400 ms in total.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
		// 第二个参数是重复次数，-1为不重复，0为一直震动
	}

	// The View parameter gives it the signature of a click handler. It goes through the overridden
	// finish, so it gets the slide-out transition.
	public void shake_activity_back(View v) {
		this.finish();
	}

	public void linshi(View v) { // 用于测试动画
		 startAnim(); // 开始动画效果
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending shake step, stops shake detection and releases the sounds when the
		// screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// Releasing the pool is done after the pending runnable is removed, since that runnable
		// would otherwise play from it.
		sndPool.release();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
