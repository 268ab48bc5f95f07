/*
 * Logs at error level under one fixed tag; a null message prints as the text null.
 */
package com.fentador.qcdzhapp.utils;

import android.util.Log;

/**
 * 模块日志
 */
public class LogUtil {
    private static final String TAG = "zsgs";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
