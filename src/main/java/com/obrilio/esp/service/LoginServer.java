/*
 * Runs as a service that, when started with an intent whose int extra "intent_id" is 2000, tells
 * the user the login is missing or expired, wipes the stored user through EspApp and opens
 * LoginActivity. Any other start intent, including a null one, does nothing. On Android 8 and
 * later, onCreate puts the service in the foreground with a blank notification, and onDestroy
 * takes it out again.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.obrilio.esp.EspApp;
import com.obrilio.esp.login.view.LoginActivity;

/**
 * 登录失效时清除用户信息并跳转登录页面的前台服务
 */

public class LoginServer extends Service {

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
            // WelcomeServer uses the same channel id and the same notification id 1002.
            startForeground(1002, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent && 2000 == intent.getIntExtra("intent_id", 0)) {
            Toast.makeText(this, "未登录或登录过期，需要重新登录！", Toast.LENGTH_LONG).show();
            EspApp.getMyApplication().saveUserBean(null);//清除保存的本地用户信息
            Intent loginIntent = new Intent(this, LoginActivity.class);//启动登录页面
            // NEW_TASK is needed because the activity is started from a service rather than from
            // an activity context.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
        }
        // Returns Service's default start mode, which decides whether the system restarts the
        // service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }
}
