/*
 * Declares the four user-info network operations the presenter calls. Each takes its values as
 * strings and delivers the server's parsed reply to the given BaseJsonCallback instead of
 * returning it.
 */
package com.obrilio.esp.userinfo.modle;

import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.RegisterGetYzmBean;
import com.obrilio.esp.bean.UserInfoBean;

public interface UserInfoModle {
    public void getYzm(String tel, String type, BaseJsonCallback<RegisterGetYzmBean> callback);

    public void updateInfoHasYzm(String name, String mail, String tel, String address, String yzm, BaseJsonCallback<BaseBean> callback);
public void updateInfoNoYzm(String name, String mail, String tel, String address, BaseJsonCallback<BaseBean> callback);
    public void getUser(BaseJsonCallback<UserInfoBean> callback);


}
