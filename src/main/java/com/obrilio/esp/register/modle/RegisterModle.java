/*
 * Declares the registration operations: submit a registration, send an SMS code, check the user's
 * details, query real-name status for an id number, and verify an SMS code. Each call reports the
 * parsed reply through a BaseJsonCallback typed to the bean that the reply fills.
 */
package com.obrilio.esp.register.modle;

import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.CretBean;
import com.obrilio.esp.bean.CretMsgBean;
import com.obrilio.esp.bean.RegisterGetYzmBean;

public interface RegisterModle {
    void register(String username, String password, String confirmPwd, String emil, String tel, String yzmCode, String realName, String docType, String idNumber, BaseJsonCallback<BaseBean> callback);

    /**
     * type names the purpose the SMS code is sent for; RegisterPresenter passes "REGISTER".
     */
    void getYzm(String tel,String type, BaseJsonCallback<RegisterGetYzmBean> callback);

    void checkUser(String userName,String email,String tel,String idNumber, BaseJsonCallback<RegisterGetYzmBean> callback);

    void checkIsRealName(String idNumber, BaseJsonCallback<CretBean> callback);

    /**
     * 校验短信验证码是否正确
     *
     * @param phone
     * @param yzmCode
     */
    void checkYzmCode(String phone, String yzmCode, BaseJsonCallback<CretMsgBean> callback);

}
