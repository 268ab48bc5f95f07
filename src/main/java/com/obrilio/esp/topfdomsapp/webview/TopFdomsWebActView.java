/*
 * Lets the presenter tell the web activity whether to show its header.
 */
package com.obrilio.esp.topfdomsapp.webview;

import com.obrilio.commlib.base.BaseView;

public interface TopFdomsWebActView extends BaseView {
    /**
     * 是否显示头部标题
     * @param isShow
     */
    void checkIsShowHead(boolean isShow);
}
