/*
 * Bridge object exposed to page JavaScript: each annotated method can be called from script, may
 * log its arguments, and then replays the same call on the UI thread against the HtmlCallBack
 * given at construction. It implements HtmlCallBack itself, so its method set matches the receiver
 * it forwards to. Script calls arrive on a background thread, which is why every forward is posted
 * through HttpUtils.runOnUiThread rather than made directly.
 */
package com.obrilio.esp.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lzy.okgo.utils.HttpUtils;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.esp.callback.HtmlCallBack;

public class HtmlObject implements HtmlCallBack {
    private WebView webView;
    private Context context;
    /**
     * Receiver of every forwarded call; if it is null, each call is dropped silently after any
     * logging.
     */
    private HtmlCallBack callBack;
    private Activity activity;

    public HtmlObject(Context context, WebView webView, Activity activity, HtmlCallBack callBack) {
        this.context = context;
        this.webView = webView;
        this.callBack = callBack;
        this.activity = activity;

    }


    /**
     * The annotation makes the method callable from script; the parameters are final so the
     * Runnable can capture them.
     */
    @JavascriptInterface
    @Override
    public void setWebTopTitle(final String title, final String rightBtnName, final String rightJsMethod) {
        LogUtils.d("-----------初始化标题------------" + title + "  " + rightBtnName + "  " + rightJsMethod);

        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the Runnable, so it is judged when the call is
                // delivered on the UI thread, not when script makes it.
                if (callBack != null) {
                    callBack.setWebTopTitle(title, rightBtnName, rightJsMethod);
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void goBack() {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.goBack();
                }
            }
        });

    }

    /**
     * 去企业详情页面
     */
    @JavascriptInterface
    @Override
    public void goEntDetail(final String busiId, final String busiType,
                            final String entType, final String status, final String isApprove) {

        LogUtils.d("-----------goEntDetail------------" + status + "-----isApprove-----" + isApprove);


        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.goEntDetail(busiId, busiType, entType, status, isApprove);
                }
            }
        });

    }

    @JavascriptInterface
    @Override
    public void exitAndLogin() {
        LogUtils.d("-----------exit------------");
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.exitAndLogin();
                }
            }
        });
    }

}
