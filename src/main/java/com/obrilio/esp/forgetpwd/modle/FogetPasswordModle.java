/*
 * Password-recovery requests: reset a password with a code, or ask for a code for a phone number,
 * reporting through JSON callbacks.
 */
package com.obrilio.esp.forgetpwd.modle;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.RegisterBean;
import com.obrilio.esp.bean.RegisterGetYzmBean;

public interface FogetPasswordModle {

    void resetlUserPwd(String sjYzm, String pwd, String tel, BaseJsonCallback<RegisterBean> jsonCallback);

    void getYzm(String tel, String type, BaseJsonCallback<RegisterGetYzmBean> jsonCallback);
}
