/*
 * Runs the same foreground setup as LoginServer. A start intent with "intent_id" 2000 only opens
 * WelcomeActivity in a new task; nothing is cleared and no message is shown.
 */
package com.obrilio.esp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.obrilio.esp.WelcomeActivity;

/**
 * 跳转欢迎页面的前台服务
 */

public class WelcomeServer extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//适配android8
            NotificationChannel channel = new NotificationChannel("esp_notice", "esp_esp", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, "esp_notice")
                    .setContentTitle("")
                    .setContentText("").build();
            // Android 8 and later need a notification on a created channel before a started
            // service can run in the foreground.
            startForeground(1002, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent && 2000 == intent.getIntExtra("intent_id", 0)) {
            Intent welcomeIntent = new Intent(this, WelcomeActivity.class);//启动欢迎页面
            // The service is not an activity, so the new-task flag is required for startActivity.
            welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(welcomeIntent);//启动欢迎页面
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the notification posted in onCreate.
            stopForeground(true);
        }
        super.onDestroy();
    }
}
