/*
 * Implements the login requests by packing the arguments into a request body and posting it
 * through OkGoUtils to an address taken from ApiUtils. Both login calls send a JSON object to the
 * same login address and differ only in the flag field, while the code request and the phone
 * lookup send string maps. Parsing and reacting to the reply is left entirely to the caller's
 * callback.
 */
package com.obrilio.esp.login.modle;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.esp.bean.LoginGetPhoneBean;
import com.obrilio.esp.bean.RegisterGetYzmBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModleImpl implements LoginModle {
    @Override
    public void login(String username, String password, String checkCode, StringCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every value is trimmed here, so a null username, password or code throws
            // NullPointerException, which the JSONException catch does not handle, and the
            // callback never fires.
            jsonObject.put("username",username.trim());
            jsonObject.put("password",password.trim());
            jsonObject.put("sjyzm",checkCode.trim());
            HttpHeaders headers = new HttpHeaders();
            // An empty HttpHeaders is passed, so this call adds no headers of its own; the model
            // itself is passed as the second argument.
            OkGoUtils.post(ApiUtils.getInstance().espUrlLogin(),this,jsonObject,headers,callback);
        } catch (JSONException e) {
            // If the JSON cannot be built, the request is not sent and the callback is never
            // called.
            e.printStackTrace();
        }
    }

    @Override
    public void loginMore(String username, String password, String flag, String checkCode, StringCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username",username.trim());
            jsonObject.put("password",password.trim());
            // Unlike the other fields, flag is stored as given, without trimming; the presenter
            // passes "1".
            jsonObject.put("flag",flag);
            jsonObject.put("sjyzm",checkCode.trim());
            HttpHeaders headers = new HttpHeaders();
            OkGoUtils.post(ApiUtils.getInstance().espUrlLogin(),this,jsonObject,headers,callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void getYzm(String tel, String type, BaseJsonCallback<RegisterGetYzmBean> callback) {
        Map<String, String> map = new HashMap<>(10);
        map.put("tel", tel.trim());
        map.put("type", type);
        OkGoUtils.post(ApiUtils.getInstance().sendCheckCodeHost(), this,map ,callback );
    }

    @Override
    public void getPhone(String username, String password, BaseJsonCallback<LoginGetPhoneBean> callback) {
        Map<String, String> map = new HashMap<>(10);
        map.put("username", username.trim());
        map.put("password", password.trim());
        // Only the username is logged; the password stays out of the log.
        LogUtils.d("method   参数"+username);
        OkGoUtils.post(ApiUtils.getInstance().getLoginPhone(), this,map ,callback );
    }

}
