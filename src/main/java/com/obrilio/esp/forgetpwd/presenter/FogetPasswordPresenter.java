/*
 * Checks the password-reset and code-request forms read from EditTexts, then calls the model and
 * turns its reply into calls on FogetPasswordView. Each check stops at the first failure and shows
 * a message. Progress is shown just before the model call and hidden in the callbacks. Replies
 * whose code is not success show the server's detail text and pass the code to goLogin from
 * BasePresenter.
 */
package com.obrilio.esp.forgetpwd.presenter;

import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.base.BasePresenter;
import com.obrilio.esp.bean.RegisterBean;
import com.obrilio.esp.bean.RegisterGetYzmBean;
import com.obrilio.esp.forgetpwd.modle.FogetPasswordModle;
import com.obrilio.esp.forgetpwd.modle.FogetPasswordModleImpl;
import com.obrilio.esp.forgetpwd.view.FogetPasswordView;

public class FogetPasswordPresenter extends BasePresenter {

    /**
     * The view receives every message and result; the model is created once in the constructor and
     * used for both requests.
     */
    private FogetPasswordView view;
    private FogetPasswordModle modle;

    public FogetPasswordPresenter(FogetPasswordView view) {
        this.view = view;
        modle = new FogetPasswordModleImpl();
    }

    /**
     * Checks run in a fixed order: phone, code, password, password rule, confirmation, match. For
     * example, an empty phone and an empty code together show only the phone prompt.
     */
    public void resetlUserPwd(EditText edYzm, EditText edPwd, EditText edPwdSure, EditText edTel, String appId) {
        if (StringUtils.checkTextIsEmpty(edTel)) {
            view.showMsg("请输入手机号");
            return;
        }

        if (!StringUtils.isMobileMumVerify(edTel.getText().toString().trim())) {
            view.showMsg("请输入正确的手机号");
            return;
        }

        if (StringUtils.checkTextIsEmpty(edYzm)) {
            view.showMsg("请输入验证码");
            return;
        }

        if (StringUtils.checkTextIsEmpty(edPwd)) {
            view.showMsg("请输入密码");
            return;
        }

        // The message states the rule as 8 to 20 characters using at least three of digits,
        // upper-case letters, lower-case letters and special characters; the check itself is done
        // by StringUtils.isUserPwdVerify.
        if (!StringUtils.isUserPwdVerify(edPwd.getText().toString().trim())) {
            view.showMsg("请输入密码长度8～20个字符，由数字、大小写字母、特殊字符中的至少三种组成");
            return;
        }

        if (StringUtils.checkTextIsEmpty(edPwdSure)) {
            view.showMsg("请输入确认密码");
            return;
        }

        // Both values are compared after trimming, so "abc1 " and "abc1" count as the same
        // password.
        if (!edPwd.getText().toString().trim().equals(edPwdSure.getText().toString().trim())) {
            view.showMsg("两次输入密码不一样");
            return;
        }

        view.showProgess();
        try {
            // The raw, untrimmed text is passed on, because the model trims each value before
            // sending.
            modle.resetlUserPwd(edYzm.getText().toString(), edPwd.getText().toString(), edTel.getText().toString(), new BaseJsonCallback<RegisterBean>() {
                @Override
                public void onSuccess(Response<RegisterBean> response) {
                    view.hideProgess();
                    RegisterBean bean = response.body();
                    // Only the exact code "ESP200" counts as success; any other code shows
                    // msgDetail and is handed to goLogin.
                    if ("ESP200".equals(bean.getMsgCode())) {
                        view.resetlUserPwdSucccess();
                        view.showMsg("重置密码成功");
                    } else {
                        view.showMsg(bean.getMsgDetail());
                        goLogin(view, bean.getMsgCode());
                    }
                }

                @Override
                public void onError(Response<RegisterBean> response) {
                    // The base callback's error handling runs first, then the progress is hidden
                    // and a network-error message is shown.
                    super.onError(response);
                    view.hideProgess();
                    view.showMsg("网络错误，请稍后重试");
                }
            });
        } catch (Exception e) {

        }
    }

    public void getYzm(EditText edTel) {
        if (StringUtils.checkTextIsEmpty(edTel)) {
            view.showMsg("请输入手机号");
            return;
        }

        if (!StringUtils.isMobileMumVerify(edTel.getText().toString().trim())) {
            view.showMsg("请输入正确的手机号");
            return;
        }

        view.showProgess();
        try {
            // "FORGET_PASSWORD" is sent as the type, which marks the code as being for password
            // recovery.
            modle.getYzm(edTel.getText().toString(), "FORGET_PASSWORD", new BaseJsonCallback<RegisterGetYzmBean>() {
                @Override
                public void onSuccess(Response<RegisterGetYzmBean> response) {
                    view.hideProgess();
                    RegisterGetYzmBean bean = response.body();
                    if ("ESP200".equals(bean.getMsgCode())) {
                        view.getYzmSucccess();
                    } else {
                        view.showMsg(bean.getMsgDetail());
                        goLogin(view, bean.getMsgCode());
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
        } catch (Exception e) {

        }
    }
}
