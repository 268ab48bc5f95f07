/*
 * Tests the FLAG_DEBUGGABLE bit of the running app's ApplicationInfo, so the answer follows how
 * the installed package was built.
 */
package com.obrilio.silent.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtils {

    /**
     * 是否是debug包
     */
    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
