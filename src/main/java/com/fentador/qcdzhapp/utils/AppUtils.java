package com.fentador.qcdzhapp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块的服务地址与网络请求。使用前先 setContext
 */
public class AppUtils {
    private static Context context;
    private static AppUtils instance;
    private RequestQueue mRequestQueue;

    private AppUtils() {
    }

    public static void setContext(Context mContext) {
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
     * 表单方式 POST。结果发给 handler：what 1 成功，Bundle "value" 为返回内容；what 2 失败，"value" 为提示信息
     */
    public void doVolley(String url, final HashMap<String, String> params, final Handler handler) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, response -> {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("value", response);
            msg.setData(bundle);
            msg.what = 1;
            handler.sendMessage(msg);
        }, volleyError -> {
            String result;
            if (volleyError instanceof TimeoutError) {
                result = "访问超时";
            } else if (volleyError instanceof NoConnectionError) {
                result = "无网络连接，请检查网络连接";
            } else if (volleyError instanceof ServerError) {
                result = "请稍后再试";
            } else if (volleyError instanceof ParseError) {
                result = "数据格式异常";
            } else {
                result = "未知异常，网络错误";
            }
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("value", result);
            msg.setData(bundle);
            msg.what = 2;
            handler.sendMessage(msg);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mStringRequest.setShouldCache(false);
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(200 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(mStringRequest);
    }
}
