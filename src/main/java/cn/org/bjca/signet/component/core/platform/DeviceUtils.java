/*
 * Builds the device identity record the SDK sends, and works out a stable device identifier. Model
 * and OS version come straight from Build. The identifier is read from AppConfig and, when nothing
 * is stored yet, is derived once and saved under the same key. Before Android Q it is the
 * telephony device ID. From Q onward it is a Base64 SHA-1 digest of the Android ID joined with the
 * current process name.
 */
package cn.org.bjca.signet.component.core.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.exception.ComponentException;

public class DeviceUtils {

    public DeviceUtils() {
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // The fixed suffix is added only when AppConfig holds a non-empty "KEY_SEED_RANDOM" value;
        // otherwise the bare identifier is used.
        String imei = !TextUtils.isEmpty(AppConfig.readString(context, "KEY_SEED_RANDOM")) ? DeviceUtils.getImei(context) + "SIGNET_SDK2.1" : DeviceUtils.getImei(context);
        deviceInfo.setImei(imei);
        // The IMSI field gets the same identifier without the suffix, not a subscriber ID.
        deviceInfo.setImsi(getImei(context));
        deviceInfo.setOsVersion(DeviceUtils.getOsVersion());
        deviceInfo.setDeviceName(DeviceUtils.getDeviceModel());
        // Wi-Fi SSID and app version are always sent empty.
        deviceInfo.setWifiSSID("");
        deviceInfo.setAppVersion("");
        return deviceInfo;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {
        try {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The stored value is the cache: an empty string means not yet derived, so the
                // derivation below runs only while the stored value stays empty.
                String imei = AppConfig.getString(context, "IMEI_CONFIG");
                if ("".equals(imei)) {
                    // Q is API level 29.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        imei = tm.getDeviceId();
                        AppConfig.putString(context, "IMEI_CONFIG", imei);
                    } else {
                        String androidId = getAndroidId(context);
                        String packageName = getProcessName(context);
                        // The two strings are joined before hashing, so a different Android ID or
                        // process name yields a different identifier; getBytes uses the platform
                        // default charset.
                        byte[] seedByte = PinEncoder.digest("sha1", (androidId + packageName).getBytes());
                        imei = Base64Codec.encode(seedByte);
                        AppConfig.putString(context, "IMEI_CONFIG", imei);
                    }
                }
                return imei;
            } catch (ComponentException e) {
                // Rewraps with an empty code and keeps only the original message.
                throw new ComponentException("", e.getMessage());
            }
        } catch (Throwable t) {
            // Any other Throwable, checked ones included, is rethrown through sneakyThrow, so the
            // method needs no throws clause.
            throw sneakyThrow(t);
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Finds this process by matching its pid in the running-process list; returns an empty string
     * when no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
