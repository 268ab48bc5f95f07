package com.obrilio.silent.util;

import android.content.Intent;

/**
 * Receives the result of SilentCertActivity: "success" (boolean), "msg" and, on success, "facePic".
 */
public interface ActivityCall {
    void callBack(Intent intent);
}
