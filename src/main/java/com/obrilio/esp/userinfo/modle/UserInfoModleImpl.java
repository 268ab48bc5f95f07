/*
 * Builds and sends the user-info POST requests through OkGoUtils.post, using one ApiUtils endpoint
 * per operation. Each method starts a fresh header set and adds the session token only when the
 * application reports a logged-in state, so calls made while logged out go without it. The
 * implementation passes itself as the second argument and hands the caller's callback straight
 * through, so each reply arrives asynchronously on that callback.
 */
package com.obrilio.esp.userinfo.modle;

import com.lzy.okgo.model.HttpHeaders;
import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.bean.RegisterGetYzmBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;
import java.util.Map;

public class UserInfoModleImpl implements UserInfoModle{
    @Override
    public void getUser(BaseJsonCallback<UserInfoBean> callback) {
        // No body parameters are added, so the token header is the only per-user data this request
        // carries.
        Map<String, String> params=new HashMap<>(10);
        HttpHeaders headers=new HttpHeaders();
        // The check comes first so that getUserBean is read only in the logged-in state.
        if (EspApp.getMyApplication().getLoginStatus()) {
            headers.put("token", EspApp.getMyApplication().getUserBean().getBody().getToken());
        }
        OkGoUtils.post(ApiUtils.getInstance().userInfoHost(), this,
                params, headers, callback);
    }

    @Override
    public void updateInfoHasYzm(String name, String mail, String tel, String address,String yzm, BaseJsonCallback<BaseBean> callback) {
        HttpHeaders headers=new HttpHeaders();
        Map<String,String> params = new HashMap<>(10);
        // These are the form keys sent as-is: the address goes under ageaddr and the code under
        // sjYzm, each exactly as the presenter passed it, with the address already URL-encoded.
        params.put("username",name);
        params.put("email",mail);
        params.put("tel",tel);
        params.put("ageaddr",address);
        params.put("sjYzm",yzm);
        if (EspApp.getMyApplication().getLoginStatus()) {
            headers.put("token", EspApp.getMyApplication().getUserBean().getBody().getToken());
        }
        OkGoUtils.post(ApiUtils.getInstance().getUserInfoEditeHost(), this,
                params, headers, callback);
    }

    @Override
    public void updateInfoNoYzm(String name, String mail, String tel, String address, BaseJsonCallback<BaseBean> callback) {
        HttpHeaders headers=new HttpHeaders();
        // Sends the same fields as updateInfoHasYzm except sjYzm, to the same edit endpoint.
        Map<String,String> params = new HashMap<>(10);
        params.put("username",name);
        params.put("email",mail);
        params.put("tel",tel);
        params.put("ageaddr",address);
        if (EspApp.getMyApplication().getLoginStatus()) {
            headers.put("token", EspApp.getMyApplication().getUserBean().getBody().getToken());
        }
        OkGoUtils.post(ApiUtils.getInstance().getUserInfoEditeHost(), this,
                params, headers, callback);
    }

    @Override
    public void getYzm(String tel, String type, BaseJsonCallback<RegisterGetYzmBean> callback) {
        HttpHeaders headers=new HttpHeaders();
        if (EspApp.getMyApplication().getLoginStatus()) {
            headers.put("token", EspApp.getMyApplication().getUserBean().getBody().getToken());
        }
        Map<String, String> params=new HashMap<>(10);
        params.put("tel",tel);
        // The caller supplies the type value, and the presenter in this package always passes
        // UPDATE.
        params.put("type",type);
        OkGoUtils.post(ApiUtils.getInstance().sendCheckCodeHost(), this,
                params, headers, callback);
    }
}
