/*
 * Builds module URLs from the stored serverUrl and Api.PROJECT_NAME, looks up default servers per
 * area, parses query strings, and forwards form POSTs to NetWork with a Handler. setContext has to
 * run first, because isApkInDebug and doVolley read the static context.
 */
package com.fentador.qcdzhapp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.Constant;
import com.obrilio.silent.util.NetWork;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块的服务地址与网络请求。使用前先 setContext
 */
public class AppUtils {
    private static Context context;
    private static AppUtils instance;

    private AppUtils() {
    }

    public static void setContext(Context mContext) {
        // Stores the application context, so the static field does not keep an activity alive.
        context = mContext.getApplicationContext();
    }

    public static synchronized AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * 是否为可调试（debug）包
     */
    public static boolean isApkInDebug() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 区域对应的默认服务地址（Constant 中的区域表）；未知区域返回""
     */
    public String getAppserver(String area) {
        Map<String, String> urlMap = Constant.SERVER_URL_MAP.get(area);
        if (urlMap == null) {
            // Returns an empty string, not null, for an unknown area; a known area without an
            // APP_SERVER entry still returns null.
            return "";
        }
        return urlMap.get(Constant.APP_SERVER);
    }

    /**
     * 模块接口地址：serverUrl + 项目名称 + "app/" + key + ".action"，
     * 如 http://host:port/ICPSP/app/initConfig.action
     */
    public String getUrl(String key) {
        return SystemUtil.getSharedString("serverUrl") + Api.PROJECT_NAME + "app/" + key + ".action";
    }

    /**
     * 解析链接中的参数，如 http://app.method?method=success&code=1
     */
    public Map<String, String> parseUrl(String url) {
        Map<String, String> map = new HashMap<>();
        // Trace: a?method=success&code=1 gives {method=success, code=1}. Pairs with no '=' or
        // starting with '=' are skipped, a later duplicate key overwrites the earlier one, and
        // values stay URL-encoded.
        int index = url.indexOf('?');
        if (index < 0) {
            return map;
        }
        for (String pair : url.substring(index + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * 表单方式 POST（走 NetWork 的队列）。结果发给 handler：what 1 成功，Bundle "value" 为返回内容；
     * what 2 失败，"value" 为提示信息
     */
    public void doVolley(String url, HashMap<String, String> params, Handler handler) {
        // Passes an empty extra map alongside the params and returns at once; the result arrives
        // later through handler.
        NetWork.getInstance().doVolley(context, url, params, new HashMap<>(), handler);
    }
}
