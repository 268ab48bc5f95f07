/*
 * Contract for asking the server whether the web header shows, with the answer sent back through
 * callback.
 */
package com.obrilio.esp.topfdomsapp.webview;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.topfdomsapp.bean.ShowTitleBean;

public interface TopFdomsWebActModle {

    void checkIsShowHead(String psndocno, BaseJsonCallback<ShowTitleBean> callback);
}
