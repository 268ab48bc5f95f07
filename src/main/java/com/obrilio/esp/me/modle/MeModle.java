/*
 * Declares two asynchronous user calls, for the profile fetch and logout, that report through
 * callbacks.
 */
package com.obrilio.esp.me.modle;

import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.UserInfoBean;

public interface MeModle {

    void getUser(BaseJsonCallback<UserInfoBean> callback);

    void exitLogin(BaseJsonCallback<BaseBean> callback);
}
