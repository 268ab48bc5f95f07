/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry serves: only the members this app calls,
 * doing the real HTTP over okhttp3.
 */
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {

    /** Runs at once on the main thread, otherwise posts to the main looper. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
