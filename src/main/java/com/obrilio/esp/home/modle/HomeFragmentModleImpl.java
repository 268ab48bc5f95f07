/*
 * Implements each fetch by building a fresh parameter map and HttpHeaders, taking the URL from the
 * ApiUtils singleton and handing both, with this instance and the caller's callback, to OkGoUtils.
 * Every request is a GET except getUserInfo, which POSTs. No state is kept between calls, apart
 * from what is read from EspApp.
 */
package com.obrilio.esp.home.modle;

import com.lzy.okgo.model.HttpHeaders;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.bean.AppInfoBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.MsgUnReadBean;
import com.obrilio.esp.bean.ProgressHandleBean;
import com.obrilio.esp.bean.SmrzConfigBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeFragmentModleImpl implements HomeFragmentModle {
    @Override
    public void loadMsgCount(BaseJsonCallback<MsgUnReadBean> msgUnReadBeanBaseJsonCallback) {
        // Capacity 10 is only an initial size; the map stays empty, so this request carries no
        // parameters.
        Map<String, String> params = new HashMap<>(10);
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().userMessageCount(), this, params, headers, msgUnReadBeanBaseJsonCallback);
    }

    @Override
    public void getProgressHandle(BaseJsonCallback<ProgressHandleBean> progressHandleBeanBaseJsonCallback) {
        Map<String, String> params = new HashMap<>(10);
        HttpHeaders headers = new HttpHeaders();
        String token = EspApp.getMyApplication().getToken();
        // Concatenating with "" turns a null token into the literal string "null", so
        // getProgressHandle always receives a non-null String.
        OkGoUtils.get(ApiUtils.getInstance().getProgressHandle(token + ""), this, params, headers, progressHandleBeanBaseJsonCallback);
    }

    @Override
    public void getEspSmrzConfig(BaseJsonCallback<SmrzConfigBean> smrzConfigBeanBaseJsonCallback) {
        Map<String, String> params = new HashMap<>(10);
        // Asks the config endpoint for the boolean key appLogForceSmrz; the presenter reads the
        // answer through isBody.
        params.put("key", "appLogForceSmrz");
        params.put("type", "boolean");
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getEspConfig(), this, params, headers, smrzConfigBeanBaseJsonCallback);
    }

    @Override
    public void getAppInfos(BaseJsonCallback<AppInfoBean> appInfoBeanBaseJsonCallback) {
        Map<String, String> params = new HashMap<>(10);
        // getAppInfos and getAppListInfos call the same URL; they differ only in these two
        // parameters and in the bean the response is parsed into.
        params.put("appOnly", "Y");
        params.put("type", "2");
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getOftenApps(), this, params, headers, appInfoBeanBaseJsonCallback);
    }

    @Override
    public void getAppListInfos(BaseJsonCallback<AppListBean> appListBeanBaseJsonCallback) {
        Map<String, String> params = new HashMap<>(10);
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getOftenApps(), this, params, headers, appListBeanBaseJsonCallback);

    }

    @Override
    public void getUserInfo(BaseJsonCallback<UserInfoBean> userInfoBeanBaseJsonCallback) {
        Map<String, String> params = new HashMap<>(10);
        HttpHeaders headers = new HttpHeaders();
        // The token header is added only when logged in; in that case getUserBean().getBody() must
        // be non-null or this line throws before the request is sent.
        if (EspApp.getMyApplication().getLoginStatus()) {
            headers.put("token", EspApp.getMyApplication().getUserBean().getBody().getToken());
        }
        OkGoUtils.post(ApiUtils.getInstance().userInfoHost(), this, params, headers, userInfoBeanBaseJsonCallback);
    }
}
