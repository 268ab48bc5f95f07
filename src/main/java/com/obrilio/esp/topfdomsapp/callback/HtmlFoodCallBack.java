/*
 * Actions the web page triggers through TopFdomsObject, run on the UI thread.
 */
package com.obrilio.esp.topfdomsapp.callback;

public interface HtmlFoodCallBack {
    void setWebTopTitle(String title, boolean outeropen, String addmethod, String processmethod);

    void exitAndLogin();//返回和重新登录
}
