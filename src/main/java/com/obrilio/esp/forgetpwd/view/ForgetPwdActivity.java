/*
 * Runs the forgot-password screen: it takes its layout from setViewId, its widgets are bound to
 * the annotated fields, and initView creates the presenter and wires the two show-password
 * checkboxes. Clicks on the confirm button or the code-request text go to onClickListener, which
 * hands the raw EditText widgets to the presenter. The presenter reports back through the view
 * methods: showProgess and hideProgess drive a shared loading dialog, showMsg shows a toast,
 * resetlUserPwdSucccess closes the screen and getYzmSucccess starts a countdown on the request
 * text. initView must run before any click, because the presenter is only assigned there.
 */
package com.obrilio.esp.forgetpwd.view;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obrilio.commlib.dialog.LoadingDialogUtils;
import com.obrilio.commlib.utils.CaptchaTimer;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.forgetpwd.presenter.FogetPasswordPresenter;

public class ForgetPwdActivity extends BaseEspAct implements FogetPasswordView {

    @BindView(R.id.esp_et_forgetpwd_phone)
    EditText editTextPhone;
    @BindView(R.id.esp_et_forgetpwd_pwd)
    EditText editTextPwd;
    @BindView(R.id.esp_et_forgetpwd_check_pwd)
    EditText editTextRepwd;
    @BindView(R.id.esp_et_forgetpwd_yzm)
    EditText editTextYzm;
    @BindView(R.id.esp_tv_forgetpwd_getyzm)
    TextView textViewYzm;
    @BindView(R.id.esp_cb_pwd)
    CheckBox checkBoxPwd;
    @BindView(R.id.esp_cb_cheeck_pwd)
    CheckBox checkBoxCheckPwd;

    /**
     * Created in initView with this activity as its view; every click path goes through it.
     */
    FogetPasswordPresenter presenter;

    @Override
    public void initView() {
        super.initView();
        setTopTitle("忘记密码");
        setImmersionBar();
        presenter=new FogetPasswordPresenter(this);
        // Checking the box swaps the field to a visible-password input type and unchecking swaps
        // it back to a masked one, so the text itself is never touched.
        checkBoxPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editTextPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    editTextPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // Same toggle as above, applied to the repeat-password field.
        checkBoxCheckPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editTextRepwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    editTextRepwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }



    @Override
    protected int setViewId() {
        return R.layout.esp_act_forget_pwd;
    }



    @OnClick({R.id.esp_btn_forgetpwd_ok,R.id.esp_tv_forgetpwd_getyzm})
    public void onClickListener(View view){
        switch (view.getId()) {
            case R.id.esp_btn_forgetpwd_ok:
                // The widgets themselves are passed rather than their text, so the presenter reads
                // the current values at click time; the last argument is always an empty string
                // here.
                presenter.resetlUserPwd(editTextYzm, editTextPwd, editTextRepwd, editTextPhone,"");
                break;
            case R.id.esp_tv_forgetpwd_getyzm:
                // Only the phone field is needed to request a code.
                presenter.getYzm(editTextPhone);
                break;
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public void showProgess() {
        // The dialog is shown with an empty message and dismissed through the same singleton in
        // hideProgess.
        LoadingDialogUtils.getInstance().show(this,"");
    }

    @Override
    public void hideProgess() {
        LoadingDialogUtils.getInstance().dismiss();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(this,msg);
    }

    @Override
    public void popWindow() {

    }

    @Override
    public void goToLogin() {
        startIntentLogin();
    }

    @Override
    public void resetlUserPwdSucccess() {
        // A successful reset simply closes this screen and returns to whatever is below it on the
        // back stack.
        finish();
    }

    @Override
    public void getYzmSucccess() {
        // The timer is given 60000 ms in total with a 1000 ms step on textViewYzm, which is 60
        // ticks of one second each.
        new CaptchaTimer(60000, 1000,textViewYzm).start();
        textViewYzm.requestFocus();
        ToastUtils.show(this,"验证码已发送");
    }
}
