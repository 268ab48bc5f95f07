/*
 * Gathers device, display, locale and network facts from Android's Build constants, system
 * services and Java network interfaces, and maps an operation code to an upload tag. The methods
 * are static and independent except that getDeviceAllInfo calls several of them, and getIpAddress
 * relies on getLocalInetAddress. No state is kept between calls. The identifier, MAC and IP
 * lookups catch their exceptions and fall back to an empty string or null instead of throwing.
 */
package com.obrilio.silent.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfoUtils {

    /**
     * 设备宽度
     * @param context
     * @return
     */
    public static int getDeviceWidth(Context context){
        // The width comes from the display metrics of the given context's resources, in pixels.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 设备的高度
     * @param context
     * @return
     */
    public static int getDeviceHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
    /**
     * 获取Imei值
     * @param context
     * @return
     */
    public static String getImei(Context context){
        // Stays the empty string only if an exception is thrown before any assignment; every
        // branch that completes assigns a value.
        String imei="";
        try {
            // Below API 29 the telephony device ID is tried first when the phone-state permission
            // is granted. Otherwise, and from API 29 on, ANDROID_ID is read.
            if (Build.VERSION.SDK_INT < 29) {  // 10.0 以下
                // On a device without telephony the service can be null, and the check below then
                // sends control to the ANDROID_ID fallback.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                 if(telephonyManager!=null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                        // A null or empty device ID falls back to ANDROID_ID, so this branch never
                        // returns an empty telephony value.
                        if (!TextUtils.isEmpty(telephonyManager.getDeviceId())){
                            imei=telephonyManager.getDeviceId();
                        }else{
                            imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                        }
                  }else{
                        imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                  }
            }else {
                imei= Settings.Secure.getString(context.getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return imei;
    }
    /**
     * 获取设备生产商
     * @return 设备生产商
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }


    /**
     * 获取产品名
     * @return 产品名
     */
    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }

    /**
     * 获取手机品牌
     * @return 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     * @return 手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取主板版本
     * @return
     */
    public static String getDeviceBoard() {
        return Build.BOARD;
    }
    /**
     * 获取设备device版本
     * @return
     */
    public static String getDeviceDevice() {
        return Build.DEVICE;
    }


    /**
     * 获取Fubgerprint版本
     * @return
     */
    public static String getDeviceFubgerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * 获取硬件版本
     * @return
     */
    public static String getDeviceHardware() {
        return Build.HARDWARE;
    }
    /**
     * 获取设备host版本
     * @return
     */
    public static String getDeviceHost() {
        return Build.HOST;
    }
    /**
     * 获取设备Display版本
     * @return
     */
    public static String getDeviceDisplay(){
        return Build.DISPLAY;
    }

    /**
     * 获取设备id版本
     * @return
     */
    public static String getDeviceId() {
        return Build.ID;
    }
    /**
     * 获取设备用户名
     * @return
     */
    public static String getDeviceUser() {
        return Build.USER;
    }
    /**
     * 获取设备SERIAL
     * @return
     */
    public static String getDeviceSerial() {
        return Build.SERIAL;
    }
    /**
     * 获取设备sdk版本
     * @return
     */
    public static int getDeviceSdk(){
        return Build.VERSION.SDK_INT;
    }
    /**
     * 获取设备androidversion
     * @return
     */
    public static String getDeviceAndroidVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备默认语言
     * @return
     */
    public static String getDeviceDefaultLanguage(){
        // Only the language code of the default locale is returned, for example "zh" for a Chinese
        // locale, without country or script.
        Locale locale=Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * 获取支持语言
     * @return
     */
    public static String getDeviceSupportLanguage(){
        Locale[] locale=Locale.getAvailableLocales();
        // Arrays.toString puts every available locale in one bracketed, comma-separated string,
        // for example "[en, en_US, zh_CN]", which can be long.
        return Arrays.toString(locale);
    }
    /**
     * 获得机器Mac地址
     * @return
     */
    public static String getMacAddress() {
        // Stays null when no interface is named "wlan0", when it has no hardware address, or when
        // any step throws.
        String macSerial = null;
        try {

            String interfaceName = null;
            // Interfaces whose name is not "wlan0" (ignoring case) are skipped, and the loop stops
            // at the first match.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;{
                    interfaceName = intf.getName();
                    break;
                }
            }
            if (!TextUtils.isEmpty(interfaceName)) {
                // The interface is looked up again by the name found above before its hardware
                // address is read.
                byte[] mac = NetworkInterface.getByName(interfaceName).getHardwareAddress();
                if (mac != null) {
                    StringBuilder buf = new StringBuilder();
                    // Each byte is formatted as two uppercase hex digits followed by a colon, so
                    // bytes 0x0A and 0x1B become "0A:1B:".
                    for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                    // Removes the trailing colon, turning "0A:1B:" into "0A:1B"; the length check
                    // skips this for a zero-length address.
                    if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                    macSerial = buf.toString();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return macSerial;
    }


    /**
     * 获取IP地址
     * @return ip地址
     */
    public static String getIpAddress() {
        // An empty string, not null, is returned when no suitable address is found.
        InetAddress inetAddress = getLocalInetAddress();
        if (inetAddress != null) {
            return inetAddress.getHostAddress();
        } else {
            return "";
        }
    }

    /**
     * 过滤获取最终需要的IP地址
     * @return 第一个非回环的IPv4地址
     */
    private static InetAddress getLocalInetAddress() {
        // Holds the current candidate; it is reset to null whenever a candidate is rejected, so a
        // non-null value always means a match.
        InetAddress ip = null;

        Enumeration<NetworkInterface> en = null;
        try {
            en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface ni = en.nextElement();
                Enumeration<InetAddress> address = ni.getInetAddresses();
                while (address.hasMoreElements()) {
                    ip = address.nextElement();
                    if (!ip.isLoopbackAddress()
                            && ip.getHostAddress().indexOf(":") == -1) {
                        break;
                    }
                    // Clearing here means that when an interface's addresses run out without a
                    // match, the check below sees null and moves on to the next interface.
                    ip = null;
                }
                // The first interface that yields a match wins, so later interfaces are never
                // examined.
                if (ip != null) {
                    return ip;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached only when no interface had a non-loopback IPv4 address or enumeration threw, so
        // the result is null.
        return ip;
    }

    /**
     * 获取设备信息
     * @return
     */
    public static String getDeviceAllInfo(Context context){
        // Builds a numbered report of 24 entries, each a blank line, "N. label:", then the value
        // on its own tab-indented line. The MAC and IP entries enumerate network interfaces on
        // every call.
        return "\n\n"+"1. "+"IMEI:" +"\n\t\t"+ DeviceInfoUtils.getImei(context)
                +"\n\n"+"2. "+"设备宽度:" +"\n\t\t"+ DeviceInfoUtils.getDeviceWidth(context)
                +"\n\n"+"3. "+"设备高度:" +"\n\t\t"+ DeviceInfoUtils.getDeviceHeight(context)
                +"\n\n"+"4. "+"系统默认语言:" +"\n\t\t"+ DeviceInfoUtils.getDeviceDefaultLanguage()
                +"\n\n"+"5. "+"硬件序列号(设备名):" +"\n\t\t"+ Build.SERIAL
                +"\n\n"+"6. "+"手机型号:" +"\n\t\t"+ Build.MODEL
                +"\n\n"+"7. "+"生产厂商:" +"\n\t\t"+ Build.MANUFACTURER
                +"\n\n"+"8. "+"手机Fingerprint标识:" +"\n\t\t"+ Build.FINGERPRINT
                +"\n\n"+"9. "+"Android 版本:" +"\n\t\t"+ Build.VERSION.RELEASE
                +"\n\n"+"10. "+"Android SDK版本:" +"\n\t\t"+ Build.VERSION.SDK_INT
                +"\n\n"+"11. "+"安全patch 时间:" +"\n\t\t"+ Build.VERSION.SECURITY_PATCH
                +"\n\n"+"12. "+"语言支持:" +"\n\t\t"+ DeviceInfoUtils.getDeviceSupportLanguage()
                +"\n\n"+"13. "+"版本类型:" +"\n\t\t"+ Build.TYPE
                +"\n\n"+"14. "+"用户名:" +"\n\t\t"+ Build.USER
                +"\n\n"+"15. "+"产品名:" +"\n\t\t"+ Build.PRODUCT
                +"\n\n"+"16. "+"ID:" +"\n\t\t"+ Build.ID
                +"\n\n"+"17. "+"显示ID:" +"\n\t\t"+ Build.DISPLAY
                +"\n\n"+"18. "+"硬件名:" +"\n\t\t"+ Build.HARDWARE
                +"\n\n"+"19. "+"产品名:" +"\n\t\t"+ Build.DEVICE
                +"\n\n"+"20. "+"Bootloader:" +"\n\t\t"+ Build.BOOTLOADER
                +"\n\n"+"21. "+"主板名:" +"\n\t\t"+ Build.BOARD
                +"\n\n"+"22. "+"CodeName:" +"\n\t\t"+ Build.VERSION.CODENAME
                +"\n\n"+"23. "+"MAC:" +"\n\t\t"+ getMacAddress()
                +"\n\n"+"24. "+"IP:" +"\n\t\t"+ getIpAddress();
    }

    /**
     * 获取数据上传操作类型
     * @param operateType 操作类型(0 - user_login, 1 - auth_login, 2 - iims_login, 3 - iims_signature, 4 - iims_datum, 其他 - iims_other)
     * @return 返回值
     */
    public static String getOperateFlag(int operateType){
        // Codes 0 to 4 map to fixed tags; any other value, negatives included, gives "iims_other".
        // For example, 3 gives "iims_signature" and 7 gives "iims_other".
        String operateFlag="";
        if(operateType==0){
            //用户登录
            operateFlag="user_login";
        }else if(operateType==1){
            //实名认证
            operateFlag="auth_login";
        }else if(operateType==2){
            //iims平台登录
            operateFlag="iims_login";
        }else if(operateType==3){
            //iims平台签章
            operateFlag="iims_signature";
        }else if(operateType==4){
            //iims平台用章记录
            operateFlag="iims_datum";
        }else {
            operateFlag="iims_other";
        }
        return operateFlag;
    }

}
