/*
 * Sends the two password-recovery requests as POSTs through OkGoUtils, adding a token header only
 * when the app reports a logged-in user. The reset sends a JSON object and the code request a
 * string map. Each input is trimmed before it is sent, and the result goes straight to the
 * caller's callback.
 */
package com.obrilio.esp.forgetpwd.modle;

import com.lzy.okgo.model.HttpHeaders;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.bean.RegisterBean;
import com.obrilio.esp.bean.RegisterGetYzmBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FogetPasswordModleImpl implements FogetPasswordModle {
    @Override
    public void resetlUserPwd(String yzm, String pwd, String tel, BaseJsonCallback<RegisterBean> jsonCallback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // With no logged-in user the headers stay empty, and the request is sent without a token.
        if (EspApp.getMyApplication().getLoginStatus()) {
            httpHeaders.put("token", EspApp.getMyApplication().getUserBean().getBody().getToken());
        }

        JSONObject json = new JSONObject();
        try {
            // trim() is called on every argument, so none may be null.
            json.put("pwd", pwd.trim());
            json.put("sjYzm", yzm.trim());
            json.put("tel", tel.trim());
            OkGoUtils.post(ApiUtils.getInstance().userForgetPwdHost(), this, json, httpHeaders, jsonCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getYzm(String tel, String type, BaseJsonCallback<RegisterGetYzmBean> jsonCallback) {
        HttpHeaders httpHeaders = new HttpHeaders();
        if (EspApp.getMyApplication().getLoginStatus()) {
            httpHeaders.put("token", EspApp.getMyApplication().getUserBean().getBody().getToken());
        }

        Map<String, String> map = new HashMap<>(10);
        map.put("tel", tel.trim());
        map.put("type", type.trim());
        OkGoUtils.post(ApiUtils.getInstance().sendCheckCodeHost(), this, map, httpHeaders, jsonCallback);
    }
}
