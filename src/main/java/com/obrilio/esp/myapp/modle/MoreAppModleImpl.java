/*
 * Builds each HTTP request for MoreAppModle and hands it to OkGoUtils together with the caller's
 * callback, so responses go straight back to the caller. The often-used list read sends empty
 * params and headers, the group and child reads post a fixed JSON body, and only getUserInfo ever
 * adds a header.
 */
package com.obrilio.esp.myapp.modle;

import com.lzy.okgo.model.HttpHeaders;
import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.bean.AppAllListBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.AppSearchBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppModleImpl implements MoreAppModle {

    @Override
    public void getAppListInfos(BaseJsonCallback<AppListBean> baseJsonCallback) {
        HashMap<String,String> params = new HashMap<>(10);
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getOftenApps(),this,params,headers,baseJsonCallback);
    }

    @Override
    public void getAppAllInfos(BaseJsonCallback<AppAllListBean> baseJsonCallback) {
        JSONObject json = new JSONObject();
        // If a put throws, the catch only prints the trace: no request is sent and the callback is
        // never called.
        try {
            json.put("userType", "01");
            json.put("appType", "WORK");
            HttpHeaders headers = new HttpHeaders();
            OkGoUtils.post(ApiUtils.getInstance().getGroupApps(), this, json, headers, baseJsonCallback);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void getAppAllChildInfos(BaseJsonCallback<AppSearchBean> baseJsonCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("userType", "01");
            json.put("appType", "WORK");
            HttpHeaders headers = new HttpHeaders();
            // Same endpoint builder and body as the keyed search in MoreAppSearchModleImpl, here
            // given an empty key.
            OkGoUtils.post(ApiUtils.getInstance().getSearchApp(""), this, json, headers, baseJsonCallback);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public void submitCustomCode(String codeStr, BaseJsonCallback<BaseBean> baseJsonCallback) {
        // Requires a stored user bean with a user: the id is read through the chain with no null
        // checks, and both the id and the code go to the URL builder rather than the params.
        String id = EspApp.getMyApplication().getUserBean().getBody().getUser().getId();
        HashMap<String,String> params = new HashMap<>(1);
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.put(ApiUtils.getInstance().getCustomApps(id,codeStr),this,params,headers,baseJsonCallback);
    }

    @Override
    public void getUserInfo(BaseJsonCallback<UserInfoBean> baseJsonCallback) {
        HashMap<String,String> params = new HashMap<>(10);
        HttpHeaders headers = new HttpHeaders();
        // The token header is attached only when logged in; otherwise the request goes out with no
        // headers.
        if (EspApp.getMyApplication().getLoginStatus()){
            headers.put("token",EspApp.getMyApplication().getUserBean().getBody().getToken());
        }
        OkGoUtils.post(ApiUtils.getInstance().userInfoHost(),this,params,headers,baseJsonCallback);
    }
}
