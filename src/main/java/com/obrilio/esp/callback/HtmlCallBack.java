/*
 * Actions web content asks its host for: back, title bar, exit-and-login, enterprise detail.
 */
package com.obrilio.esp.callback;

public interface HtmlCallBack {
    void goBack();
    void setWebTopTitle(String title,String time,String inner);
    void exitAndLogin();
    void goEntDetail(String entName,String entNameStr,String entType,String type,String entId);
}
