/*
 * Sends a GET for the app info of one tag index; the index goes only to the URL builder, and the
 * params and headers stay empty.
 */
package com.obrilio.esp.myapp.modle;

import com.lzy.okgo.model.HttpHeaders;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.AppInfoBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;

public class MyAppModleImpl implements MyAppModle {

    @Override
    public void loadData(String tagIndex, BaseJsonCallback<AppInfoBean> baseJsonCallback) {
        HashMap<String,String> params = new HashMap<>(1);
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getAppInfo(tagIndex),this,params,headers,baseJsonCallback);
    }
}
