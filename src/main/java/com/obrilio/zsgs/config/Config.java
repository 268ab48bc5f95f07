/*
 * Public static, non-final settings that any code can read or reassign at runtime.
 */
package com.obrilio.zsgs.config;

public class Config {
    public static boolean isApp = true;

    public static String AREA = "540000"; // 区域编号
    public static String WEIXIN_APPID = ""; // 微信APPId
    public static String XINAN_APPKEY = "YOUR_XINAN_APPKEY";

}
