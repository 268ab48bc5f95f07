package com.obrilio.commlib.permission;

/**
 * What a screen that asks for runtime permissions tells {@link PermissionHelper}, and hears back.
 */
public interface PermissionInterface {

    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
