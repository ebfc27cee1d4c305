/*
 * Hourly sale reminder: on each broadcast, only when a network is available and the clock minute
 * is 55, it reads the saved reminder list off the main thread, then rings and notifies for the
 * first item due, and prunes finished items. The receiver stores its Context in a field so the
 * background task can reach it after onReceive returns.
 */
package com.zenretro.wahuasuan.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.WakeListCache;
import com.zenretro.wahuasuan.net.NetHelpers;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("SimpleDateFormat") 
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Set on every onReceive before the task starts and read later by AlarmTask.
	 */
	private Context mContext;
	public void onReceive(Context  context, Intent intent) {	
		mContext = context;
		int minutes = new Date().getMinutes();
		if(NetHelpers.hasNet(context)){
			// Firing at minute 55 pairs with the five-minute offset below, so a reminder rings in
			// the hour before its start.
			if(minutes == 55){
				NetHelpers.setConnection(context);
				new AlarmTask().execute();
			}
		}
	}
	private class AlarmTask extends AsyncTask<Void, Void, String[]>{
		@Override
		protected String[] doInBackground(Void... params) {
			return WakeListCache.getWakeCache(mContext);
		}
		@Override
		protected void onPostExecute(String[] result) {
			try{
				if(result != null){
					for(String entity : result){
						HashMap<String, Object> data = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(entity));
						// starttime is in seconds; multiplying by 1000L does the math in long, so
						// large second counts don't overflow int.
						Date tempStarttime = new Date(Integer.parseInt(data.get("starttime").toString()) * 1000L);
						// Shifts the start back five minutes and keeps only date and hour, e.g. a
						// 12:00 start gives 11:55, so it matches while the clock is in hour 11.
						String starttime = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date(tempStarttime.getTime() - 5 * 60 * 1000));
						String nowtime = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date());
						if(starttime.equals(nowtime)){
							MediaPlayer mp = MediaPlayer.create(mContext,R.raw.ring);
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer player) {
									player.release();
								}
							});
							mp.start();
							HelperUtils.sendNotificationMsg(mContext, R.drawable.ico_logo, "挖划算开卖提醒", "挖划算开卖提醒", "您添加的商品提醒时间快到了！", true);
							// Only the first matching item rings, so several items due in the same
							// hour give one sound and one notification.
							break;
						}
					}	
					
					// A separate pass, so pruning runs even when nothing rang; status 3 or 4
					// removes the item and drops the cached "wake_list" so it is rebuilt.
					for(String entity : result){
						HashMap<String, Object> data = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(entity));
						int status =  Integer.parseInt(String.valueOf(data.get("status")));
						if(status == 3 || status == 4){
							WakeListCache.removeWakeCache(mContext, String.valueOf(data.get("pid")));
							ListCache.removeListCache("wake_list");
						}
					}
				
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
}
