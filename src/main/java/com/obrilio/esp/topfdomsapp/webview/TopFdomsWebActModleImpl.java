/*
 * Implements the show-head check as an OkGo POST to the show-title address from ApiUtils.
 */
package com.obrilio.esp.topfdomsapp.webview;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.topfdomsapp.bean.ShowTitleBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;

public class TopFdomsWebActModleImpl implements TopFdomsWebActModle {
    @Override
    public void checkIsShowHead( String psndocno, BaseJsonCallback<ShowTitleBean> callback) {
        // Sends a single form field, psndocno, and passes a null value through unchanged.
        HashMap<String, String> data = new HashMap<>(10);
        data.put("psndocno", psndocno);
        OkGoUtils.post(ApiUtils.getInstance().getSyShowTitle(),this, data, null, callback);
    }
}
