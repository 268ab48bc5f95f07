package com.obrilio.commlib.permission;

import android.Manifest;

/**
 * The runtime (dangerous) permissions the app asks for at start: phone state, camera and storage.
 */
public class PermissionUtil {

    public static String[] getDynamicPermissions() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
