/*
 * Asks the system ConnectivityManager for the active network and returns true only when one exists
 * and reports itself as connected; having no active network gives false.
 */
package com.obrilio.commlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Whether a network connection is up.
     */
    public static boolean checkedNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
