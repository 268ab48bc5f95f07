/*
 * The password change screen. initView reads the mustChange extra, the rule tip, the SMS setting
 * and the stored user JSON, and it shows the SMS section only when isUsingMobileCode is set.
 * Submit checks the three password fields and any SMS code, then submitMothed calls
 * UserModel.changePassword behind a loading dialog and closes the screen on success. The code
 * button fetches an encryption flag and then sends the SMS. Leaving through back() when mustChange
 * is true logs the user out first.
 */
package com.fentador.qcdzhapp.user.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.bean.UserBean;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.config.GsConfig;
import com.fentador.qcdzhapp.user.dao.UserModel;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.CustomButton;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

/**
 * ClassName: PassWordActivity
 * Description: 修改密码
 */
public class PassWordActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_old_pw)
    EditText etOldPw;
    @BindView(R.id.et_pw1)
    EditText etPw1;
    @BindView(R.id.et_pw2)
    EditText etPw2;
    /**
     * This bean is parsed from the stored "user" JSON in initView; the username and phone number
     * used later come from it.
     */
    private UserBean.EntUserBean bean;
    /**
     * When mustChange is true, leaving without success clears the session through UserModel.quite.
     */
    private boolean mustChange;
    @BindView(R.id.tv_pwd_notify)
    TextView tvPwdNotify;

    // 手机、验证码
    @BindView(R.id.msg_layout)
    LinearLayout msgLayout;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_msg)
    CustomButton btnMsg;
    private LoadingDialog dialog;

    // 是否启用短信验证码
    private boolean isUsingMobileCode = false;
    private String phone;

    private String encryptedPhone;
    // 加密传输标志
    private String encrTranFlag = "";

    @Override
    protected int setViewId() {
        setSecure();
        return R.layout.activity_password;
    }

    @Override
    protected void initView() {
        tvTitle.setText("密码修改");
        mustChange = getIntent().getBooleanExtra("mustChange", false);
        tvPwdNotify.setText("提示：" + SystemUtil.getSharedString("pwd_comp_tips"));
        isUsingMobileCode = SystemUtil.getSharedBoolean("isUsingMobileCode", false);
        String user = SystemUtil.getSharedString("user");
        Gson gson = new Gson();
        // The bean is parsed once here, and both submitMothed and the phone field depend on it.
        bean = gson.fromJson(user, UserBean.EntUserBean.class);
        if (isUsingMobileCode) {
            msgLayout.setVisibility(View.VISIBLE);
            // The phone number comes from the stored user and the field is locked, so
            // sendMsgMethod reads back this same number.
            phone = bean.getTel();
            encryptedPhone = SystemUtil.getSharedString("encryptedPhone");
            if (!TextUtils.isEmpty(phone)) {
                etPhone.setText(phone);
            }
            etPhone.setEnabled(false);
        } else {
            msgLayout.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_submit, R.id.btn_msg})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            back();
        } else if (view.getId() == R.id.btn_msg) {
            sendMsgMethod();
        } else if (view.getId() == R.id.btn_submit) {
            String old = etOldPw.getText().toString().trim();
            String newpw = etPw1.getText().toString().trim();
            String again = etPw2.getText().toString().trim();
            // All three inputs are trimmed and must be non-empty before any rule is checked.
            if (!TextUtils.isEmpty(old) && !TextUtils.isEmpty(newpw) && !TextUtils.isEmpty(again)) {
                // The new password must match the stored "pwd_comp" rule checked by
                // BaseUtil.checkRule, before the match and change checks below run.
                if (!BaseUtil.getInstance().checkRule(newpw, SystemUtil.getSharedString("pwd_comp"))) {
                    ToastUtil.getInstance().showMsg("新密码不符合规则");
                    return;
                }
                if (TextUtils.isEmpty(again)) {
                    ToastUtil.getInstance().showMsg("请确认密码");
                    return;
                }
                if (!newpw.equals(again)) {
                    ToastUtil.getInstance().showMsg("两次密码不一致");
                    return;
                }
                // The new password must differ from the old one after trimming; for example, "
                // abc" and "abc" count as equal.
                if (TextUtils.equals(old, newpw)) {
                    ToastUtil.getInstance().showMsg("请输入与原密码不同的新密码");
                    return;
                }
                if (isUsingMobileCode) {
                    // The phone number must pass BaseUtil.isPhone even though the field is locked;
                    // sendMsgMethod may have replaced phone with the field's text.
                    if (!BaseUtil.getInstance().isPhone(phone)) {
                        ToastUtil.getInstance().showMsg("手机号格式不正确！");
                        return;
                    }
                    String code = etCode.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.getInstance().showMsg("验证码不能为空！");
                        return;
                    }

                    submitMothed(code);
                } else {
                    // An empty code makes UserModel leave phoneCode out of the request.
                    submitMothed("");
                }
            } else {
                ToastUtil.getInstance().showMsg("请填写完毕后再提交");
            }
        }
    }

    private void checkCode(String code) {
        // This checks the SMS code with the server for GsConfig.AREA and submits only when the
        // check passes; otherwise the server message is shown.
        CommonUtil.getInstance().checkCode(GsConfig.AREA, phone, code, new MessageCallback<String, String>() {
            @Override
            public void success(String msg) {

                submitMothed(code);
            }

            @Override
            public void fail(String msg) {
                ToastUtil.getInstance().showMsg(msg);
            }
        });
    }

    private void submitMothed(String phoneCode) {
        // This dialog is local to this call and separate from the dialog field used while sending
        // the SMS.
        final LoadingDialog mDialog = new LoadingDialog(this, "提交中...");
        mDialog.show();
        UserModel mModel = new UserModel();
        // The passwords are read again and trimmed, so the values sent match the ones just
        // validated.
        mModel.changePassword(bean.getUsername(), etOldPw.getText().toString().trim(), etPw1.getText().toString().trim(), phoneCode, new MessageCallback<String, String>() {
            @Override
            public void success(String msg) {
                if (mDialog.isShowing()) {
                    mDialog.cancel();
                }
                ToastUtil.getInstance().showMsg(msg);
                // Success finishes directly rather than through back(), so the session is kept
                // even when mustChange is true.
                PassWordActivity.this.finish();
            }

            @Override
            public void fail(String msg) {
                if (mDialog.isShowing()) {
                    mDialog.cancel();
                }
                ToastUtil.getInstance().showMsg(msg);
            }
        });
    }

    /**
     * 发送短信
     */
    private void sendMsgMethod() {
        // phone is replaced with the field's text, which the later submit check then uses.
        phone = etPhone.getText().toString();
        if (BaseUtil.getInstance().isPhone(phone)) {
            dialog = new LoadingDialog(this, "短信发送中");
            dialog.show();
            // There are two steps: first the flag for "usi"/"UserSensitiveInfo" is fetched, then
            // the SMS is sent with that flag and the stored encrypted phone.
            CommonUtil.getInstance().getEncrTranFlag("usi", "UserSensitiveInfo", new MessageCallback<String, String>() {
                @Override
                public void success(String msg) {
                    encrTranFlag = msg;
                    CommonUtil.getInstance().sendMessagePhone(GsConfig.AREA, phone, encryptedPhone, encrTranFlag, new MessageCallback<String, String>() {
                        @Override
                        public void success(String msg) {
                            closeDialog();
                            // The resend countdown starts only after a send succeeds, so a failed
                            // send can be retried at once.
                            btnMsg.startCountDown();
                            ToastUtil.getInstance().showMsg(getString(R.string.zsgs_msg_send_success));
                        }

                        @Override
                        public void fail(String msg) {
                            closeDialog();
                            ToastUtil.getInstance().showMsg(msg);
                        }
                    });
                }

                @Override
                public void fail(String msg) {
                    // If fetching the flag fails, the SMS is still sent with the current
                    // encrTranFlag: "" at first, or the value from an earlier successful fetch.
                    CommonUtil.getInstance().sendMessagePhone(GsConfig.AREA, phone, encryptedPhone, encrTranFlag, new MessageCallback<String, String>() {
                        @Override
                        public void success(String msg) {
                            closeDialog();
                            btnMsg.startCountDown();
                            ToastUtil.getInstance().showMsg(getString(R.string.zsgs_msg_send_success));
                        }

                        @Override
                        public void fail(String msg) {
                            closeDialog();
                            ToastUtil.getInstance().showMsg(msg);
                        }
                    });
                }
            });

        } else {
            ToastUtil.getInstance().showMsg("请输入正确的手机号");
        }
    }

    private void closeDialog() {
        // dialog is null until a send has been attempted.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // back() runs after the default handling, so a forced change still logs out when the user
        // leaves with the system back button.
        super.onBackPressed();
        back();
    }

    private void back() {
        //强制修改
        if (mustChange) {
            // A forced change that is abandoned clears the stored session, so the user must log in
            // again.
            UserModel mModel = new UserModel();
            mModel.quite(null);
        }
        finish();
    }
}
