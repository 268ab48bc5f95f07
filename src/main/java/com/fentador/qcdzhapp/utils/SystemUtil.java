/*
 * Static read and write access to the private SharedPreferences file named by SP_NAME, for strings
 * and booleans, plus a substring check. setContext must run before any getter or setter, because
 * getSp reads the static context on every call. Writes go through apply, so a later read in this
 * process sees the new value at once while the disk write runs in the background.
 */
package com.fentador.qcdzhapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 全程电子化模块的本地存储（SharedPreferences 文件 "qcdzhapp"），使用前先 setContext
 */
public class SystemUtil {
    private static final String SP_NAME = "qcdzhapp";
    /**
     * Holds the application context rather than the caller's, so keeping it in a static field does
     * not hold on to an Activity.
     */
    private static Context context;

    public static void setContext(Context mContext) {
        context = mContext.getApplicationContext();
    }

    private static SharedPreferences getSp() {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回""
     */
    public static String getSharedString(String key) {
        return getSp().getString(key, "");
    }

    public static String getSharedString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    /**
     * value 为 null 时删除该项
     */
    public static void setSharedString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static boolean getSharedBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void setSharedBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    /**
     * str 中是否含有 target（如 paramsEncodeForApi 是否含某个接口名）
     */
    public static boolean isContains(String str, String target) {
        // Null or empty str gives false before contains runs; target itself must not be null. For
        // example, ("", "x") is false and ("a/getX", "getX") is true.
        return !TextUtils.isEmpty(str) && str.contains(target);
    }
}
