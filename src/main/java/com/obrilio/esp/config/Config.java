package com.obrilio.esp.config;

/**
 * 用于存放跟地区相关的配置
 */

public class Config {
    // 获取地区代码
    public static final String AREA = "540000";//区域代码：540000 西藏

    // 应用秘钥
    public static String XINAN_APPKEY = "YOUR_XINAN_APPKEY";
}
