/*
 * Builds the profile and logout requests with an empty parameter map and an optional token header,
 * then hands them to OkGoUtils. It passes itself as the request tag: getUser posts to the
 * user-info address, and exitLogin issues a GET to the logout address.
 */
package com.obrilio.esp.me.modle;

import com.lzy.okgo.model.HttpHeaders;
import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;

public class MeModleImpl implements MeModle {


    @Override
    public void getUser(BaseJsonCallback<UserInfoBean> callback) {
        HashMap<String, String> params = new HashMap<>(10);
        HttpHeaders headers = new HttpHeaders();
        // The token header is added only while the application reports a logged-in state, so a
        // logged-out call goes out with no headers.
        if (EspApp.getMyApplication().getLoginStatus())
            headers.put("token", EspApp.getMyApplication().getUserBean().getBody().getToken());
        OkGoUtils.post(ApiUtils.getInstance().userInfoHost(), this
                , params, headers, callback);
    }

    @Override
    public void exitLogin(BaseJsonCallback<BaseBean> callback) {
        HashMap<String, String> params = new HashMap<>(10);
        HttpHeaders headers = new HttpHeaders();

        // The token is read here, when the request is built, before any caller replaces the saved
        // user.
        if (EspApp.getMyApplication().getLoginStatus())
            headers.put("token", EspApp.getMyApplication().getUserBean().getBody().getToken());
        OkGoUtils.get(ApiUtils.getInstance().userLogoutHost(), this
                , params, headers, callback);
    }
}
