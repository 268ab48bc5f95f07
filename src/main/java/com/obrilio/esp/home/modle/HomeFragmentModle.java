/*
 * Declares six asynchronous fetches for home-screen data. Each method takes a BaseJsonCallback
 * typed to its response bean and returns nothing, so results reach the caller only through that
 * callback.
 */
package com.obrilio.esp.home.modle;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.AppInfoBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.MsgUnReadBean;
import com.obrilio.esp.bean.ProgressHandleBean;
import com.obrilio.esp.bean.SmrzConfigBean;
import com.obrilio.esp.bean.UserInfoBean;

public interface HomeFragmentModle {

    void loadMsgCount(BaseJsonCallback<MsgUnReadBean> callback);

    void getProgressHandle(BaseJsonCallback<ProgressHandleBean> baseJsonCallback);

    void getEspSmrzConfig(BaseJsonCallback<SmrzConfigBean> baseJsonCallback);

    void getAppInfos(BaseJsonCallback<AppInfoBean> appInfoBeanBaseJsonCallback);

    void getAppListInfos(BaseJsonCallback<AppListBean> appListBeanBaseJsonCallback);

    void getUserInfo(BaseJsonCallback<UserInfoBean> userInfoBeanBaseJsonCallback);
}
