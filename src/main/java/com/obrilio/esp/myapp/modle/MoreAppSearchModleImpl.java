/*
 * Posts an app search whose key is passed to the URL builder, with a fixed JSON body of userType
 * and appType, and the reply goes to the caller's callback.
 */
package com.obrilio.esp.myapp.modle;

import com.lzy.okgo.model.HttpHeaders;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.AppSearchBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppSearchModleImpl implements MoreAppSearchModle {

    @Override
    public void getAppSearchList(String key, BaseJsonCallback<AppSearchBean> baseJsonCallback) {
        JSONObject json = new JSONObject();
        // A throwing put skips the request, so the callback is never called.
        try {
            json.put("userType", "01");
            json.put("appType", "WORK");
            HttpHeaders headers = new HttpHeaders();
            OkGoUtils.post(ApiUtils.getInstance().getSearchApp(key),this,json,headers,baseJsonCallback);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
