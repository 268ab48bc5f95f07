/*
 * Drives the login screen: each public entry point checks the view's input, shows a progress
 * indicator, calls LoginModle and turns the asynchronous OkGo callback into calls on the view.
 * Password login and code login share one flow, switched by view.isYzm(), which decides whether
 * the password field or the verification code field is required. A login reply is parsed twice
 * with Gson, first as BaseLoginBean to read its code, then as User when the code is ESP200 (the
 * user is saved and the screen closed) or as UserMore when it is ESP210 (the body goes to the
 * view). Code login starts with getPhone, whose result feeds getYzm.
 */
package com.obrilio.esp.login.presenter;

import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.base.BasePresenter;
import com.obrilio.esp.bean.BaseLoginBean;
import com.obrilio.esp.bean.LoginGetPhoneBean;
import com.obrilio.esp.bean.RegisterGetYzmBean;
import com.obrilio.esp.bean.User;
import com.obrilio.esp.bean.UserMore;
import com.obrilio.esp.login.modle.LoginModle;
import com.obrilio.esp.login.modle.LoginModleImpl;
import com.obrilio.esp.login.view.LoginView;

public class LoginPresenter extends BasePresenter {
    private LoginModle modle;
    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
        // The model is created directly here, so every presenter works with LoginModleImpl.
        modle = new LoginModleImpl();
    }


    /**
     * Validates in a fixed order: the account is always required, the password only when the view
     * is not in code mode, and the code only when it is. The first missing value shows its message
     * and stops before any request. For example, with isYzm() true, an empty password and a filled
     * code, the request still goes out.
     */
    public void login(EditText etAccount, EditText etPwd,EditText etCode) {
        if (StringUtils.checkTextIsEmpty(etAccount)) {
            view.showMsg("请输入用户名或手机号");
            return;
        }
        if (StringUtils.checkTextIsEmpty(etPwd)&&!view.isYzm()) {
            view.showMsg("请输入密码");
            return;
        }
        if (StringUtils.checkTextIsEmpty(etCode)&&view.isYzm()) {
            view.showMsg("请输入验证码");
            return;
        }
        view.showProgess();

        // The account is trimmed here; the password and code are trimmed later by the model.
        modle.login(etAccount.getText().toString().trim(),etPwd.getText().toString(), etCode.getText().toString(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("login"+response.body());
                    // An empty body matches no branch, so nothing is shown and only onFinish hides
                    // the progress.
                    if(response!=null&&!StringUtils.isEmpty(response.body())){
                        Gson gson = new Gson();
                        // This first parse only reads code and msg; the same JSON is parsed again
                        // below into the class that fits the code.
                        BaseLoginBean base = gson.fromJson(response.body(), BaseLoginBean.class);
                        if(base!=null&&"ESP200".equals(base.getCode())){
                            User userBean = gson.fromJson(response.body(), User.class);
                            EspApp.getMyApplication().saveUserBean(userBean);
                            view.showMsg("登录成功");
                            view.destory();
                        }else if(base!=null&&"ESP210".equals(base.getCode())){
                            UserMore userBeanMore = gson.fromJson(response.body(), UserMore.class);
                            userBeanMore.getBody();
                            view.moreloginSuccess(userBeanMore.getBody());
                        }else {
                            if(base!=null&&!StringUtils.isEmpty(base.getMsg())){
                                view.hideProgess();
                                view.showMsg(base.getMsg());
                            }else {
                                view.showMsg("登录失败");
                            }
                            // Every code other than ESP200 and ESP210 reaches goLogin from
                            // BasePresenter, with the server message, after that message has been
                            // shown.
                            goLogin(view,base.getMsg());
                        }
                    }
                }catch (Exception e){
                    view.showMsg("登录失败");
                    view.hideProgess();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgess();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                view.hideProgess();
                view.showMsg("网络错误，请稍后重试");
            }
        });
    }
    /**
     * Repeats the login with flag "1", taking plain strings instead of fields but checking them in
     * the same order as login. The reply goes through loginOneSuccess, otherCode and onException,
     * which login writes out inline.
     */
    public void loginmore(String username, String password, String checkCode){
        if (StringUtils.isEmpty(username)) {
            view.showMsg("请输入用户名或手机号");
            return;
        }
        if (StringUtils.isEmpty(password)&&!view.isYzm()) {
            view.showMsg("请输入密码");
            return;
        }
        if (StringUtils.isEmpty(checkCode)&&view.isYzm()) {
            view.showMsg("请输入验证码");
            return;
        }
        view.showProgess();
        try {
            modle.loginMore(username, password, "1",checkCode, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // Here the progress is hidden first, before parsing, unlike in login.
                        view.hideProgess();
                        if(response!=null&&!StringUtils.isEmpty(response.body())){
                            Gson gson = new Gson();
                            BaseLoginBean base = gson.fromJson(response.body(), BaseLoginBean.class);
                            if(base!=null&&"ESP200".equals(base.getCode())){
                                User userBean = gson.fromJson(response.body(), User.class);
                                loginOneSuccess(userBean);
                            }else if(base!=null&&"ESP210".equals(base.getCode())){
                                UserMore userBeanMore = gson.fromJson(response.body(), UserMore.class);
                                userBeanMore.getBody();
                                view.moreloginSuccess(userBeanMore.getBody());
                            }else {
                                otherCode(base);
                            }
                        }
                    }catch (Exception e){
                        onException(e);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    view.hideProgess();
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    view.hideProgess();
                    view.showMsg("网络错误，请稍后重试");                }
            });
        }catch (Exception e){}
    }

    /**
     * Shows the server's message, or the generic failure text when there is none, and then passes
     * the message to goLogin.
     */
    public void otherCode(BaseLoginBean bean){
        if(bean!=null&&!StringUtils.isEmpty(bean.getMsg())){
            view.showMsg(bean.getMsg());
        }else {
            view.showMsg("登录失败");
        }
        goLogin(view,bean.getMsg());
    }


    /**
     * Shared failure path for loginmore: shows the generic message, hides the progress and prints
     * the stack trace.
     */
    public void onException(Exception e){
        view.showMsg("登录失败");
        view.hideProgess();
        e.printStackTrace();
    }

    /**
     * Stores the user in the application through EspApp, then closes the screen with
     * view.destory().
     */
    public void loginOneSuccess(User userBean){
        EspApp.getMyApplication().saveUserBean(userBean);
        view.showMsg("登录成功");
        view.destory();
    }


    //获取手机号
    public void getPhone(EditText etAccount,EditText etPwd) {
        // Only the account is required here; the password is sent even when empty, and both are
        // passed untrimmed because the model trims them.
        if (StringUtils.checkTextIsEmpty(etAccount)) {
            view.showMsg("请输入用户名或手机号");
            return;
        }
        view.showProgess();
        try {
            modle.getPhone(etAccount.getText().toString(), etPwd.getText().toString(),new BaseJsonCallback<LoginGetPhoneBean>() {
                @Override
                public void onSuccess(Response<LoginGetPhoneBean> response) {
                    LogUtils.e(response.body().toString());
                    LoginGetPhoneBean body = response.body();
                    // Success is read from msgCode here, not from code as in login. On ESP200 the
                    // returned phone number goes straight to getYzm, so the code is requested with
                    // no further user action.
                    if ("ESP200".equals(body.getMsgCode())) {
                        getYzm(body.getBody().getTel());
                    } else {
                        view.showMsg("获取手机号失败或用户不存在");
                    }

                }

                @Override
                public void onError(Response<LoginGetPhoneBean> response) {
                    super.onError(response);
                    view.hideProgess();
                    view.showMsg("网络错误，请稍后重试");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    view.hideProgess();
                }
            });
        }catch (Exception e){}

    }
    //获取验证码
    public void getYzm(String tel) {
        // Asks for a code of type LOGIN for the given number. On ESP200 the view is notified
        // through getYzmSucccess; otherwise msgDetail is shown and msgCode is passed to goLogin.
        try {
            view.showProgess();
            modle.getYzm(tel, "LOGIN", new BaseJsonCallback<RegisterGetYzmBean>() {
                @Override
                public void onSuccess(Response<RegisterGetYzmBean> response) {
                    RegisterGetYzmBean body = response.body();
                    view.hideProgess();
                    if ("ESP200".equals(body.getMsgCode())) {
                        view.getYzmSucccess();
                    } else {
                        view.showMsg(body.getMsgDetail());
                        goLogin(view,body.getMsgCode());
                    }
                }
                @Override
                public void onError(Response<RegisterGetYzmBean> response) {
                    super.onError(response);
                    view.hideProgess();
                    view.showMsg("网络错误，请稍后重试");
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    view.hideProgess();
                }
            });
        }catch (Exception e){}

    }
}
