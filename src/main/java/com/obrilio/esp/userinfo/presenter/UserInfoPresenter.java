/*
 * Validates the user-info form, drives the view's progress and message display, and turns each
 * model reply into a view callback. Once validation passes, each request shows progress first, and
 * its onFinish hides progress again. A reply counts as a success only when its code equals ESP200.
 * Any other code shows the server's message and is handed, with the view, to goLogin from
 * BasePresenter. A validation failure shows a message and returns before any request is sent.
 */
package com.obrilio.esp.userinfo.presenter;

import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.commlib.utils.Validator;
import com.obrilio.esp.base.BasePresenter;
import com.obrilio.esp.bean.RegisterGetYzmBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.userinfo.modle.UserInfoModle;
import com.obrilio.esp.userinfo.modle.UserInfoModleImpl;
import com.obrilio.esp.userinfo.view.UserInfoView;

import java.net.URLEncoder;

public class UserInfoPresenter extends BasePresenter {
    /**
     * The constructor creates this as a UserInfoModleImpl, so every request goes through that
     * implementation.
     */
    private UserInfoModle modle;
    private UserInfoView view;
    public UserInfoPresenter(UserInfoView view) {
      this.view=view;
      modle=new UserInfoModleImpl();
    }

    /*
     *
     * 获取用户信息
     */
    public void getUserInfo(){
        // Progress is shown before the request; onSuccess and onFinish both hide it.
        view.showProgess();
        modle.getUser(new BaseJsonCallback<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean userBean=response.body();
                view.hideProgess();
                // A null body is ignored, and nothing reaches the view beyond hiding progress.
                if (userBean != null) {
                    if ("ESP200".equals(userBean.getCode())) {
                        // getInfoSucccess is declared to throw, so any exception raised while
                        // filling the view is printed and swallowed here.
                        try {
                            view.getInfoSucccess(userBean);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        view.showMsg(userBean.getMsg());
                        // A non-success code is passed along with the view to
                        // BasePresenter.goLogin after its message is shown.
                        goLogin(view,userBean.getCode());
                    }
                }
            }

            @Override
            public void onError(Response<UserInfoBean> response) {
                super.onError(response);
                view.showMsg("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgess();
            }
        });
    }
    /*获取验证码*/
    public void getYzm(String tel){
        // Emptiness is checked before format, each failure shows its own message, and neither
        // failure sends a request.
        if (StringUtils.isEmpty(tel)) {
            view.showMsg("请输入手机号");
            return;
        }
        if(!StringUtils.isMobileMumVerify(tel)){
            view.showMsg("请输入正确的手机号");
            return;
        }
        view.showProgess();
        try {
            // This screen always requests with the type fixed to UPDATE.
            modle.getYzm(tel,"UPDATE",new BaseJsonCallback<RegisterGetYzmBean>() {
                @Override
                public void onSuccess(Response<RegisterGetYzmBean> response) {
                    view.hideProgess();
                    RegisterGetYzmBean bean=response.body();
                    // This reply reports its code through getMsgCode and getMsgDetail, not getCode
                    // and getMsg as in getUserInfo.
                    if("ESP200".equals(bean.getMsgCode())){
                        view.getYzmSucccess();
                    }else {
                        view.showMsg(bean.getMsgDetail());
                        goLogin(view,bean.getMsgCode());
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
        }catch (Exception e){

        }

    }

    /**
     * type selects the rule set. With 1, a valid phone and a non-empty code are required and sent
     * through updateInfoHasYzm. Any other value makes the phone optional and delegates to
     * updateInfoNoYzm. username is passed through unchecked, while email, address and the code are
     * read from their EditTexts and trimmed.
     */
    public void updateInfoHasYzm(int  type,String username,EditText email,String tel,EditText address,EditText sjYzm) {
       // 1 有手机
        // 0 无手机号
        if(1==type){
            if (StringUtils.isEmpty(tel)) {
                view.showMsg("请输入手机号");
                return;
            }
            // The number is trimmed before the format check, so surrounding spaces do not fail it,
            // and the trimmed value is also what gets sent.
            if(!StringUtils.isMobileMumVerify(tel.trim())){
                view.showMsg("请输入正确的手机号");
                return;
            }
            if(StringUtils.checkTextIsEmpty(sjYzm)){
                view.showMsg("请输入验证码");
                return;
            }
            // Email is optional, so Validator.isEmail checks it only when the field is non-empty.
            if (!StringUtils.checkTextIsEmpty(email)) {
                if(!Validator.isEmail(email.getText().toString().trim())){
                    view.showMsg("请输入正确的邮箱");
                    return;
                }
            }
                try {
                    view.showProgess();
                    // The address is URL-encoded as UTF-8 before posting, so "A B" is sent as
                    // "A+B"; the other fields go as trimmed plain text.
                    modle.updateInfoHasYzm(username,email.getText().toString().trim(),tel.trim(),URLEncoder.encode(address.getText().toString().trim(),"UTF-8"),sjYzm.getText().toString().trim(),new BaseJsonCallback<BaseBean>() {
                        @Override
                        public void onSuccess(Response<BaseBean> response) {
                            BaseBean bean=response.body();
                            view.hideProgess();
                            // On ESP200 the view first shows a message and then gets
                            // updataSucccess.
                            if("ESP200".equals(bean.getMsgCode())){
                                view.showMsg("修改成功");
                                view.updataSucccess();
                            }else {
                                view.showMsg(bean.getMsgDetail());
                                goLogin(view,bean.getMsgCode());
                            }
                        }

                        @Override
                        public void onError(Response<BaseBean> response) {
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
                    e.printStackTrace();
                }
        }else{//无手机号
            // On this path the phone may be left empty, but a phone that is entered must still
            // pass the format check.
            if(!StringUtils.isEmpty(tel)){
                if(!StringUtils.isMobileMumVerify(tel.trim())){
                    view.showMsg("请输入正确的手机号");
                    return;
                }
            }
            if (!StringUtils.checkTextIsEmpty(email)) {
                if(!Validator.isEmail(email.getText().toString().trim())){
                    view.showMsg("请输入正确的邮箱");
                    return;
                }
            }
            // This is reached only after the optional phone and email checks pass.
            updateInfoNoYzm(username, email, tel, address, sjYzm);
        }
    }

    /**
     * Sends the edit without a code. tel must be non-null here because it is trimmed before
     * sending, and the address is URL-encoded the same way as on the code-verified path.
     */
    private void updateInfoNoYzm(String username, EditText email, String tel, EditText address, EditText sjYzm) {
        try {
            view.showProgess();
            modle.updateInfoNoYzm(username,email.getText().toString().trim(),tel.trim(),URLEncoder.encode(address.getText().toString().trim(),"UTF-8"),new BaseJsonCallback<BaseBean>() {
                @Override
                public void onSuccess(Response<BaseBean> response) {
                    BaseBean bean=response.body();

                    // This uses the same ESP200 test and the same success and failure handling as
                    // the code-verified path; onFinish hides the progress.
                    if("ESP200".equals(bean.getMsgCode())){
                        view.showMsg("修改成功");
                        view.updataSucccess();
                    }else {
                        view.showMsg(bean.getMsgDetail());
                        goLogin(view,bean.getMsgCode());
                    }
                }

                @Override
                public void onError(Response<BaseBean> response) {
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
            e.printStackTrace();
        }
    }
}
