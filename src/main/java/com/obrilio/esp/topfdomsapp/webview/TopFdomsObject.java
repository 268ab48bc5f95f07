/*
 * Bridges the web page to native code. Its @JavascriptInterface methods can be called from page
 * script once the object is added to a WebView. Each method logs the call and forwards it to the
 * HtmlFoodCallBack on the UI thread.
 */
package com.obrilio.esp.topfdomsapp.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lzy.okgo.utils.HttpUtils;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.esp.topfdomsapp.callback.HtmlFoodCallBack;

public class TopFdomsObject implements HtmlFoodCallBack {
    private Context context;
    private WebView webView;
    private HtmlFoodCallBack callBack;
    private Activity activity;

    public TopFdomsObject(Context context, WebView webView, Activity activity, HtmlFoodCallBack callBack) {
        this.context = context;
        this.webView = webView;
        this.callBack = callBack;
        this.activity = activity;
    }

    /**
     * 初始化顶部的头部标题
     *
     * @param title
     */
    @JavascriptInterface
    @Override
    public void setWebTopTitle(final String title, final boolean outeropen, final String addmethod, final String processmethod) {
        LogUtils.d("-----------初始化标题------------" + title+" 是否展示房子 "+outeropen+"  加号方法名"+addmethod+" 流程方法名 "+processmethod);
        // Page script calls these methods on a WebView background thread, so the forward is posted
        // to the UI thread before it can touch views.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null callBack turns the call into a no-op.
                if (callBack != null) {
                    callBack.setWebTopTitle(title, outeropen,addmethod,processmethod);
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void exitAndLogin() {
        LogUtils.d("-----------exit------------");
        // Same hand-off as setWebTopTitle; the receiving callback does the leaving and re-login.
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
