/*
 * Both methods read the PackageInfo of the app's own package with no extra flags and return one
 * field from it. When the package manager throws NameNotFoundException, they return a fixed
 * fallback instead.
 */
package com.obrilio.commlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, or 0 / "" if the package cannot be read.
 */
public class ApkUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
