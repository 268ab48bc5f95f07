/*
 * Declares the login requests: plain login, login with an extra flag, requesting a verification
 * code for a phone number, and looking up an account's phone number, each answering asynchronously
 * through the callback it is given.
 */
package com.obrilio.esp.login.modle;

import com.lzy.okgo.callback.StringCallback;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.LoginGetPhoneBean;
import com.obrilio.esp.bean.RegisterGetYzmBean;

public interface LoginModle {
    //登录
    public void login(String username, String password, String checkCode, StringCallback callback);
    //登录多账号
    public void loginMore(String username, String password,String flag, String checkCode, StringCallback callback);
    //获取验证码
    public void getYzm(String tel, String type, BaseJsonCallback<RegisterGetYzmBean> callback);
    //获取登录手机号
    public void getPhone(String username, String password, BaseJsonCallback<LoginGetPhoneBean> callback);
}
