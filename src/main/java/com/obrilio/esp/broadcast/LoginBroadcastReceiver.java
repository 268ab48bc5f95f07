/*
 * On any broadcast, restarts LoginServer by stopping it and then starting it again with an
 * "intent_id" extra of 2000. The work runs in a Runnable handed to Executors.singleThreadExecutor
 * instead of directly in onReceive. The received intent is never read.
 */
package com.obrilio.esp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.obrilio.commlib.utils.Executors;
import com.obrilio.esp.service.LoginServer;

public class LoginBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Executors.singleThreadExecutor(new Runnable() {
            @Override
            public void run() {
                // The worker thread needs its own looper so the quitSafely and loop pair below has
                // one to act on; without prepare, Looper.myLooper() returns null there.
                Looper.prepare();
                //停止登录服务
                Intent intent = new Intent(context, LoginServer.class);
                // Stopping first means a running instance is asked to stop before the new start
                // command is sent.
                context.stopService(intent);
                //重启登录服务
                intent = new Intent(context, LoginServer.class);
                intent.putExtra("intent_id", 2000);
                // From API 26, apps in the background may not start plain services, so
                // startForegroundService is used, and the service must then promote itself to the
                // foreground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                // Looper.loop blocks this thread until its looper quits: quitSafely lets it handle
                // what is already queued, then return, so the thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
    }
}
