/*
 * Sends form-encoded POST requests through one shared Volley queue and reports each outcome to the
 * caller's Handler as a Message. getInstance creates the single instance lazily. doVolley gets the
 * queue through getRequestQueue, which also schedules a disk-cache clear each time, then queues a
 * StringRequest whose listeners translate success or failure into what codes 1 and 2 with the text
 * under the "value" key.
 */
package com.obrilio.silent.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NetWork {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static NetWork netWork;
    private RequestQueue mRequestQueue;

    private NetWork() {
    }

    public static NetWork getInstance() {
        //双重检查
        if (null == netWork) {
            synchronized (NetWork.class) {
                if (null == netWork) {
                    netWork = new NetWork();
                }
            }
        }
        return netWork;
    }

    /**
     * The queue is built once from the first context passed in; later contexts only supply the
     * cache directory for the clear request below.
     */
    public RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        File cacheDir = new File(context.getCacheDir(), "volley");
        DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir);
        // Every call queues a clear of the on-disk cache in the "volley" cache subdirectory with
        // no completion callback, so each request made through doVolley is preceded by one.
        mRequestQueue.add(new ClearCacheRequest(diskBasedCache, null));
        return mRequestQueue;
    }

    public void doVolley(Context context, String url, final HashMap<String, String> params, final HashMap<String, String> headers, final Handler mHandler) {

        RequestQueue mRequestQueue = getRequestQueue(context);
        // The listeners run on Volley's delivery thread and forward results through the Handler,
        // so the caller's code runs on that Handler's looper.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mHandler == null) {
                    return;
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("value", response);
                msg.setData(bundle);
                // Success is what 1, and the raw response body is under "value".
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mHandler == null) {
                    return;
                }
                String result = "";
                // Error types are checked from the most specific to the least specific, and any
                // unrecognised VolleyError falls into the final "unknown error" message.
                if (volleyError instanceof TimeoutError) {
                    result = "访问超时";
                } else if (volleyError instanceof NoConnectionError) {
                    result = "无网络连接，请检查网络连接";
                } else if (volleyError instanceof ServerError) {
                    // 服务器有问题
                    try {
                        int code = volleyError.networkResponse.statusCode;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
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
                // Failure is what 2, and "value" holds a user-facing message rather than the
                // server's response.
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        }) {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

        };

        // The initial timeout is 200 * 1000 ms, that is 200 seconds, with Volley's default retry
        // count and backoff multiplier.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(200 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(mStringRequest);
    }

}
