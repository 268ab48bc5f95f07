/*
 * On any broadcast, restarts WelcomeServer by stopping it and starting it again with "intent_id"
 * set to 2000. On API 26 and later the restart goes through startForegroundService, and on older
 * versions through startService.
 */
package com.obrilio.esp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.obrilio.commlib.utils.Executors;
import com.obrilio.esp.service.WelcomeServer;

public class WelcomeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The same stop-then-restart as the login receiver, here of WelcomeServer, run inside a Runnable
        // given to Executors.singleThreadExecutor.
        Executors.singleThreadExecutor(new Runnable() {
            @Override
            public void run() {
                // Prepared so that Looper.myLooper() is non-null for the quitSafely call further
                // down.
                Looper.prepare();
                //停止欢迎服务
                Intent intent = new Intent(context, WelcomeServer.class);
                context.stopService(intent);
                //重启欢迎服务
                intent = new Intent(context, WelcomeServer.class);
                intent.putExtra("intent_id", 2000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                // quitSafely before loop lets loop return once queued messages are handled, so the
                // worker thread finishes instead of blocking forever.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
    }
}
