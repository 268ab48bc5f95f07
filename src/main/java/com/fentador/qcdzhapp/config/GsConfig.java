package com.fentador.qcdzhapp.config;

import android.app.Application;

import com.obrilio.zsgs.config.Config;

/**
 * 全程电子化模块的配置。区域编号、isApp 与各 key 沿用 {@link Config}（同一组静态字段），
 * 这里只补充宿主应用设置的 application。
 */
public class GsConfig extends Config {
    public static Application application;

    public static String getXinAnKey() {
        return XINAN_APPKEY;
    }
}
