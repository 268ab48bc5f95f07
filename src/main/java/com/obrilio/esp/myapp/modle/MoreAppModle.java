/*
 * Declares the data operations behind the more-apps screen: four reads of app lists and user info,
 * and one write that submits a custom code, each reporting its parsed result through a
 * BaseJsonCallback.
 */
package com.obrilio.esp.myapp.modle;

import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.AppAllListBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.AppSearchBean;
import com.obrilio.esp.bean.UserInfoBean;

public interface MoreAppModle {

    void getAppListInfos(BaseJsonCallback<AppListBean> baseJsonCallback);

    void getAppAllInfos(BaseJsonCallback<AppAllListBean> baseJsonCallback);

    void getAppAllChildInfos(BaseJsonCallback<AppSearchBean> baseJsonCallback);

    void submitCustomCode(String codeStr,BaseJsonCallback<BaseBean> baseJsonCallback);
    void getUserInfo(BaseJsonCallback<UserInfoBean> baseJsonCallback);
}
