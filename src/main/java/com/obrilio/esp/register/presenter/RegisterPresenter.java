/*
 * Drives the registration screen. It validates EditText contents, shows a progress indicator,
 * calls the model, and maps each reply onto RegisterView callbacks or messages. checkUser
 * validates the form and, on success, calls getYzm to have an SMS code sent; checkYzmCode and
 * checkIsRealName report their outcomes to the view. registers repeats the full form check before
 * submitting. Replies count as success when their code equals "ESP200"; for any other code the
 * detail is shown and the code goes to the inherited goLogin.
 */
package com.obrilio.esp.register.presenter;

import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.commlib.utils.Validator;
import com.obrilio.esp.base.BasePresenter;
import com.obrilio.esp.bean.CretBean;
import com.obrilio.esp.bean.CretMsgBean;
import com.obrilio.esp.bean.RegisterGetYzmBean;
import com.obrilio.esp.myenum.CertStatus;
import com.obrilio.esp.register.modle.RegisterModle;
import com.obrilio.esp.register.modle.RegisterModleImpl;
import com.obrilio.esp.register.view.RegisterView;

public class RegisterPresenter extends BasePresenter {
    /**
     * Receives every result and message. Callbacks that arrive after a request completes still
     * call into this same view.
     */
    private RegisterView view;
    private RegisterModle modle;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
        // The presenter builds its own model, so every request goes through RegisterModleImpl.
        this.modle = new RegisterModleImpl();
    }

    /**
     * registersCheck has already shown its message when it fails, so registers just returns.
     * Otherwise it sends the trimmed field texts along with docType exactly as passed.
     */
    public void registers(EditText etUsername, EditText etPwd, EditText etConfirmPwd, EditText etEmail, EditText etTel, EditText etYzmCode, EditText etName, String docType, EditText etIn) {
        if (!registersCheck(etUsername, etPwd, etConfirmPwd, etEmail, etTel, etYzmCode, etName, etIn, docType)) {
            return;
        }
        view.showProgess();
        try {
            modle.register(etUsername.getText().toString().trim(), etPwd.getText().toString().trim(), etPwd.getText().toString().trim(), etEmail.getText().toString().trim(), etTel.getText().toString().trim(),
                    etYzmCode.getText().toString().trim(), etName.getText().toString().trim(), docType, etIn.getText().toString().trim(), new BaseJsonCallback<BaseBean>() {
                        @Override
                        public void onSuccess(Response<BaseBean> response) {
                            BaseBean bean = response.body();
                            view.hideProgess();
                            // The literal comes first, so a null msgCode compares false instead of
                            // throwing.
                            if ("ESP200".equals(bean.getMsgCode())) {
                                view.registerSucccess();
                                view.showMsg("注册成功" );
                            } else {
                                view.showMsg(bean.getMsgDetail());
                                // Besides showing the detail, the failing code is handed to the
                                // inherited goLogin.
                                goLogin(view,bean.getMsgCode());
                            }
                        }

                        @Override
                        public void onError(Response<BaseBean> response) {
                            super.onError(response);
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

    /**
     * 注册验证
     *
     * @param etUsername
     * @param etPwd
     * @param etConfirmPwd
     * @param etEmail
     * @param etTel
     * @param etYzmCode
     * @return
     */
    public boolean registersCheck(EditText etUsername, EditText etPwd, EditText etConfirmPwd, EditText etEmail, EditText etTel, EditText etYzmCode, EditText etName, EditText etIn,String docType) {
        // Checks run in a fixed order: username, password, confirmation, name, id number, email,
        // phone, code. The first failure shows one message and returns false, so problems surface
        // one at a time. true means every check passed.
        if (StringUtils.checkTextIsEmpty(etUsername)) {
            view.showMsg("请输入用户名");
            return false;
        }
        if (!StringUtils.isUserNameVerify(etUsername.getText().toString().trim())) {
            view.showMsg("请输入用户名长度2~20个字符，由字母或数字组成");
            return false;
        }
        if (StringUtils.checkTextIsEmpty(etPwd)) {
            view.showMsg("请输入密码");
            return false;
        }
        if (!StringUtils.isUserPwdVerify(etPwd.getText().toString().trim())) {
            view.showMsg("请输入密码长度8～20个字符，由数字、大小写字母、特殊字符中的至少三种组成");
            return false;
        }
        if (StringUtils.checkTextIsEmpty(etConfirmPwd)) {
            view.showMsg("请输入确认密码");
            return false;
        }
        // Both sides are trimmed before comparing, so "Abc12345" and "Abc12345 " count as the same
        // password.
        if (!etPwd.getText().toString().trim().equals(etConfirmPwd.getText().toString().trim())) {
            view.showMsg("两次输入密码不一致");
            return false;
        }

        if (StringUtils.checkTextIsEmpty(etName)) {
            view.showMsg("请输入真实姓名");
            return false;
        }
        if (StringUtils.checkTextIsEmpty(etIn)) {
            view.showMsg("请输入证件号码");
            return false;
        }
        // The id card format is checked only when docType equals the resident identity card
        // status. For any other document type, a non-empty number is enough.
        if(CertStatus.CHINA_RESIDENT_IDENTITY_CARD.getStatus().equals(docType)){
            //身份证校验
            if(!Validator.isIdCard(etIn.getText().toString().trim())){
                view.showMsg("证件号码格式不正确");
                return false;
            }
        }
        if (StringUtils.checkTextIsEmpty(etEmail)) {
            view.showMsg("请输入邮箱");
            return false;
        }

        if (!StringUtils.isEmailVerify(etEmail.getText().toString())) {
            view.showMsg("请输入正确的邮箱");
            return false;
        }
        if (StringUtils.checkTextIsEmpty(etTel)) {
            view.showMsg("请输入手机号");
            return false;
        }

        if (!StringUtils.isMobileMumVerify(etTel.getText().toString().trim())) {
            view.showMsg("请输入正确手机号");
            return false;
        }

        if (StringUtils.checkTextIsEmpty(etYzmCode)) {
            view.showMsg("请输入验证码");
            return false;
        }

        return true;
    }

    /**
     * Requests an SMS code for the "REGISTER" purpose, using the phone text untrimmed. An ESP200
     * reply tells the view through getYzmSucccess.
     */
    public void getYzm(EditText etTel, EditText etPwd, EditText etConfirmPwd) {
        view.showProgess();
        try {
            modle.getYzm(etTel.getText().toString(), "REGISTER", new BaseJsonCallback<RegisterGetYzmBean>() {
                @Override
                public void onSuccess(Response<RegisterGetYzmBean> response) {
                    RegisterGetYzmBean bean = response.body();
                    view.hideProgess();
                    if ("ESP200".equals(bean.getMsgCode())) {
                        view.getYzmSucccess();
                    } else {
                        view.showMsg(bean.getMsgDetail());
                        goLogin(view,bean.getMsgCode());
                    }
                }

                @Override
                public void onError(Response<RegisterGetYzmBean> response) {
                    super.onError(response);
                    // The progress indicator is hidden here and again in onFinish; hiding it twice
                    // is harmless to the flow.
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

    /**
     * Checks username, email, phone and id number with the same rules as registersCheck, but
     * without the password or name checks. These checks must pass before the user details are sent
     * to the server. Each failure shows one message and returns.
     */
    public void checkUser(EditText etUsername, EditText etEmail, EditText etTel, EditText etIn, EditText etPwd, EditText etConfirmPwd, String docType) {
        if (StringUtils.checkTextIsEmpty(etUsername)) {
            view.showMsg("请输入用户名");
            return;
        }
        if (!StringUtils.isUserNameVerify(etUsername.getText().toString().trim())) {
            view.showMsg("请输入2~20个字母或数字组合的用户名");
            return;
        }
        if (StringUtils.checkTextIsEmpty(etEmail)) {
            view.showMsg("请输入邮箱");
            return;
        }
        if (!StringUtils.isEmailVerify(etEmail.getText().toString().trim())) {
            view.showMsg("请输入正确的邮箱");
            return;
        }
        if (StringUtils.checkTextIsEmpty(etTel)) {
            view.showMsg("请输入手机号");
            return;
        }
        if (!StringUtils.isMobileMumVerify(etTel.getText().toString().trim())) {
            view.showMsg("请输入正确的手机号");
            return;
        }

        if (StringUtils.checkTextIsEmpty(etIn)) {
            view.showMsg("请输入证件号码");
            return;
        }
        // As in registersCheck, the id card format only applies to the resident identity card
        // document type.
        if(CertStatus.CHINA_RESIDENT_IDENTITY_CARD.getStatus().equals(docType)){
            //身份证校验
            if(!Validator.isIdCard(etIn.getText().toString().trim())){
                view.showMsg("证件号码格式不正确");
                return;
            }
        }
        try {
            // Progress is shown only after local validation passes, so a rejected form never opens
            // the indicator.
            view.showProgess();
            modle.checkUser(etUsername.getText().toString().trim(), etEmail.getText().toString().trim(), etTel.getText().toString().trim(), etIn.getText().toString().trim(), new BaseJsonCallback<RegisterGetYzmBean>() {
                @Override
                public void onSuccess(Response<RegisterGetYzmBean> response) {
                    RegisterGetYzmBean bean = response.body();
                    view.hideProgess();
                    if ("ESP200".equals(bean.getMsgCode())) {
                        // An ESP200 reply chains straight into getYzm, so an SMS code is requested
                        // only after this check succeeds. getYzm then shows its own progress for
                        // the second request.
                        getYzm(etTel, etPwd, etConfirmPwd);
                    } else {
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
        } catch (Exception e) {

        }
    }

    /**
     * Shows no progress indicator. Success is read from getCode rather than getMsgCode. Any reply
     * other than a non-null bean with code ESP200, including a null body, reports false to the
     * view.
     */
    public void checkIsRealName(EditText editText) {
        modle.checkIsRealName(editText.getText().toString().trim(), new BaseJsonCallback<CretBean>() {
            @Override
            public void onSuccess(Response<CretBean> response) {
                CretBean bean = response.body();
                if(bean != null && "ESP200".equals(bean.getCode())){
                    view.checkIsRealName(true);
                }else{
                    view.checkIsRealName(false);
                }
            }
        });
    }

    /**
     * Phone and code are passed to the model untrimmed.
     */
    public void checkYzmCode(String phone, String yzmCode) {

        view.showProgess();
        modle.checkYzmCode(phone,yzmCode,new BaseJsonCallback<CretMsgBean>(){

            @Override
            public void onSuccess(Response<CretMsgBean> response) {
                CretMsgBean bean = response.body();
                // Success comes from bean.isSuccess, not from an ESP200 code. A failure with a
                // non-empty message shows that message. Anything else, including a null body,
                // shows a generic prompt to fetch a new code and retry.
                if(bean != null && bean.isSuccess()){
                    view.checkYzmCodeSuccess();
                }else if(bean != null && !StringUtils.isEmpty(bean.getMsg())){
                    view.showMsg(bean.getMsg()+"");
                }else{
                    view.showMsg("验证码校验失败，请重新获取验证码进行校验");
                }
            }

            @Override
            public void onFinish() {
                // The progress indicator is cleared here whatever the outcome of the request.
                super.onFinish();
                view.hideProgess();
            }
        });
    }
}
