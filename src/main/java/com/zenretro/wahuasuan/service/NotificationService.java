/*
 * Runs a NotificationTask on a Timer once a minute for as long as the service lives, handing the
 * task this service. Each start command restarts that timer. On destroy the service cancels the
 * timer, then starts itself again unless the xiaoxicolse config value is non-empty. buildIntent
 * turns an ad map into an Intent and stores it in the adIntent field.
 */
package com.zenretro.wahuasuan.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.zenretro.wahuasuan.db.ConfigsDBHelper;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;
import java.util.Timer;

@SuppressLint("SimpleDateFormat")
public class NotificationService extends Service {

    PendingIntent pendingIntent = null;
    Notification notification = null;
    NotificationManager notificationManager = null;
    /**
     * Written only by buildIntent, for ad types 2 and 3; any other type leaves the previous Intent
     * in place.
     */
    Intent adIntent = null;
    private Timer timer;

    boolean flag = true;

    private void startTimer() {
        try {
            flag = true;
            // A cancelled Timer cannot be scheduled again, so the old one is cancelled and
            // replaced, which also keeps repeated starts from stacking tasks.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // A delay of 0 runs the task at once, and the period of 60000 ms repeats it every
            // minute.
            timer.schedule(new NotificationTask(this), 0, 60000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled either way. An empty config value makes the service start itself
        // again, with a timer of its own; any other value lets it stop.
        String off = ConfigsDBHelper.getInstance(this).getValue("xiaoxicolse");
        if (timer != null) {
            timer.cancel();
        }
        if (off.isEmpty()) {
            Intent localIntent = new Intent();
            localIntent.setClass(this, NotificationService.class);
            startService(localIntent);
        }
        super.onDestroy();
    }


    // 根据广告类型构建跳转Intent:2 打开链接,3 打开应用内页面
    final void buildIntent(HashMap<String, Object> ad) {
        try {
            // -1 stands for a missing ad_type and reaches the default branch. A non-numeric value
            // throws NumberFormatException, which is caught below.
            int adType = -1;
            if (ad.containsKey("ad_type")) {
                adType = Integer.parseInt(String.valueOf(ad.get("ad_type")));
            }
            switch (adType) {
                case 2:
                    // String.valueOf turns a missing ad_url into the text "null", which is then
                    // parsed as a Uri.
                    Uri uriUrl = Uri.parse(String.valueOf(ad.get("ad_url")));
                    adIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
                    break;
                case 3:
                    // class_name is resolved inside the view package, so "Foo" becomes
                    // com.zenretro.wahuasuan.view.Foo.
                    String clsName = "com.zenretro.wahuasuan.view." + ad.get("class_name");
                    // If no such class exists, Class.forName throws and adIntent keeps its old
                    // value.
                    adIntent = new Intent(this, Class.forName(clsName));
                    if (ad.containsKey("need_param") && !String.valueOf(ad.get("need_param")).isEmpty()) {
                        String json = String.valueOf(ad.get("need_param"));
                        HashMap<String, Object> params = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(json));
                        // Every entry becomes a String extra, so a value of 5 arrives as "5".
                        for (String key : params.keySet()) {
                            adIntent.putExtra(key, String.valueOf(params.get(key)));
                        }
                    }
                    // Limits the Intent to this app's own package.
                    adIntent.setPackage(getPackageName());
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command restarts the timer, so the task also runs again right away.
        startTimer();
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }


}
