/*
 * Shows the splash layout, starts AlarmService and NotificationService, configures StatService,
 * then after a fixed delay picks the next screen. The delayed Runnable only posts message 1 to
 * mHandler, which reads the "isstart" config and opens MainActivity or WelComeActivity, finishing
 * this screen either way. The back key is swallowed while the splash is up, and a RESULT_CANCELED
 * result re-runs the same choice.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.baidu.mobstat.StatService;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.service.AlarmService;
import com.zenretro.wahuasuan.service.NotificationService;

public class StartActivity extends BaseActivity {
	// 延迟设置
	private final int SPLASH_DISPLAY_LENGHT = 3000; // 3秒

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_start);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		
		// 启动定时服务
		Intent Alarmintent = new Intent(this, AlarmService.class); 
        startService(Alarmintent);
        startService(new Intent(this, NotificationService.class));
        
        //百度统计设置
        StatService.setOn(this, 1);
        StatService.setLogSenderDelayed(10); 
        StatService.setSessionTimeOut(30);
		
		// 延迟执行
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only the exact value "1" leads to the main screen; any other value routes to the
				// welcome screen.
				if (ConfigsDBHelper.getInstance(StartActivity.this).getConfig("isstart").equals("1")) {
					startActivityFinish(MainActivity.class);
				} else {
					startActivityFinish(WelComeActivity.class);
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the splash cannot be left before the delay
		// ends; every other key returns false and is left to the system.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_CANCELED:
			mHandler.sendEmptyMessage(1);
			break;
		default:
			break;
		}
	}

}
