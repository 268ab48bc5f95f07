package com.obrilio.commlib.utils;

import android.content.Context;

/**
 * The library's preferences. The app only sets it up and reads nothing from it, so nothing is
 * kept.
 */
public class SharedPreferencesHelper {

    private static SharedPreferencesHelper instance;

    private SharedPreferencesHelper() {
    }

    public static synchronized SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    public SharedPreferencesHelper builder(Context context) {
        return this;
    }
}
