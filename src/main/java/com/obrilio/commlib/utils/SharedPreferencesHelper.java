package com.obrilio.commlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's preferences file, opened once with the application context.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "comm_shared_preferences";

    private static SharedPreferencesHelper instance;

    private SharedPreferences preferences;

    private SharedPreferencesHelper() {
    }

    public static synchronized SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    public SharedPreferencesHelper builder(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return this;
    }
}
