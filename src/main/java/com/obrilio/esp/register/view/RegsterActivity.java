/*
 * Drives the account registration form. At start it fetches two server config values: a flag for
 * certifying before registering, and the certificate-type list that fills the spinner. Button taps
 * then go to the presenter. Registering runs in stages: local checks, a presenter check of phone
 * and code, a second config fetch that picks the new or old flow, and in the old flow an optional
 * real-name check that may open a certification screen. Each stage recomputes the certificate
 * status from the shared certList and index fields, and a finished registration returns to the
 * login screen.
 */
package com.obrilio.esp.register.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.dialog.LoadingDialogUtils;
import com.obrilio.commlib.utils.CaptchaTimer;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.bean.CertTypeBean;
import com.obrilio.esp.bean.SmrzConfigBean;
import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.myenum.CertStatus;
import com.obrilio.esp.register.presenter.RegisterPresenter;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.AuthUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegsterActivity extends BaseEspAct implements RegisterView {

    RegisterPresenter presenter;

    @BindView(R.id.esp_register_getyzm)
    TextView textViewYzm;
    @BindView(R.id.esp_et_register_user)
    EditText editTextUserName;
    @BindView(R.id.esp_et_register_pwd)
    EditText editTextPwd;
    @BindView(R.id.esp_et_register_check_pwd)
    EditText editTextCheckPwd;
    @BindView(R.id.esp_et_register_yx)
    EditText editTextYx;
    @BindView(R.id.esp_et_register_yzm)
    EditText editTextYzm;
    @BindView(R.id.esp_et_register_phone)
    EditText editTextPhone;
    @BindView(R.id.esp_cb_pwd)
    CheckBox checkBoxPwd;
    @BindView(R.id.esp_cb_cheeck_pwd)
    CheckBox checkBoxCheckPwd;
    @BindView(R.id.esp_cert_spinner)
    AppCompatSpinner certSpinner;
    @BindView(R.id.esp_et_register_realname)
    EditText editTextRealName;
    @BindView(R.id.esp_et_register_cardNum)
    EditText editTextCardNum;

    /**
     * Stays false until the certBeforeReg config response arrives with ESP200, so a register tap
     * before then takes the direct-register branch of oldRegster.
     */
    private boolean isCertBeforeReg = false;
    /**
     * Position of the chosen certificate type in certList; -1 means none yet, which makes every
     * certStatus computation yield an empty string.
     */
    private int index = -1;
    /**
     * Empty until the cert-type config arrives; initSpinner then replaces the whole list rather
     * than adding to it.
     */
    private List<String> certList = new ArrayList<>();

    @Override
    protected int setViewId() {
        return R.layout.esp_act_regster;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle("账号注册");
        setImmersionBar1();
        // The presenter gets this activity as its RegisterView, so its results come back through
        // the callbacks below.
        presenter = new RegisterPresenter(this);
        // Changing the input type at once re-renders the text as visible or masked; the second
        // listener does the same for the confirm field.
        checkBoxPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //设置EditText的密码可见
                    editTextPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //设置EditText的密码隐藏
                    editTextPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        checkBoxCheckPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //设置EditText的密码可见
                    editTextCheckPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //设置EditText的密码隐藏
                    editTextCheckPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // Both requests are asynchronous and independent, so their responses may arrive in either
        // order.
        getConfig();
        getConfigCertType();
    }

    @OnClick({R.id.esp_btn_register, R.id.esp_register_getyzm})
    public void onClickListener(View view) {
        String certStatus = "";
        // The bounds check covers index -1 and an index left from an older, longer list. For
        // example, certList of two types and index 1 gives the status of the second type turned
        // into a string; otherwise certStatus stays "".
        if (certList.size() > 0 && index >= 0 && index < certList.size()) {
            certStatus = CertStatus.getCertStatusByDesc(certList.get(index)).getStatus() + "";
        }
        switch (view.getId()) {
            case R.id.esp_btn_register:
                // Only when the presenter's local checks pass does the code check run; its success
                // arrives later through checkYzmCodeSuccess.
                if (presenter.registersCheck(editTextUserName, editTextPwd, editTextCheckPwd, editTextYx,
                        editTextPhone, editTextYzm, editTextRealName, editTextCardNum, certStatus)) {
                    presenter.checkYzmCode(editTextPhone.getText().toString().trim(), editTextYzm.getText().toString().trim());
                }

                break;
            case R.id.esp_register_getyzm:
                // Requesting a code first goes through the presenter's user check with the same
                // certStatus used for registering.
                presenter.checkUser(editTextUserName, editTextYx, editTextPhone, editTextCardNum, editTextPwd, editTextCheckPwd, certStatus);

                break;
            default:
                break;
        }
    }

    @Override
    public void registerSucccess() {
        // Waits 1500 ms before opening login, and finish() removes this screen so Back does not
        // return to the filled form.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startIntent(LoginActivity.class);
                finish();
            }
        }, 1500);
    }

    @Override
    public void getYzmSucccess() {
        // 60000 ms total with a 1000 ms tick gives 60 ticks on textViewYzm.
        new CaptchaTimer(60000, 1000, textViewYzm).start();
        textViewYzm.requestFocus();
        ToastUtils.show(this, "验证码已发送");
    }

    @Override
    public void checkIsRealName(boolean isReal) {
        String certStatus = "";
        if (certList.size() > 0 && index >= 0 && index < certList.size()) {
            certStatus = CertStatus.getCertStatusByDesc(certList.get(index)).getStatus() + "";
        }
        if (isReal) {
            presenter.registers(editTextUserName, editTextPwd, editTextCheckPwd, editTextYx, editTextPhone, editTextYzm, editTextRealName, certStatus, editTextCardNum);
        } else {
            AuthUtils.getInstance().startToRealCertifyCheck(this, true, false, certStatus,
                    editTextCardNum.getText().toString().trim(),
                    editTextRealName.getText().toString().trim(),
                    editTextPhone.getText().toString().trim(), 1000);
        }
    }

    @Override
    public void checkYzmCodeSuccess() {
        // The openNewZongJuAuth flag is fetched anew on every successful code check, not cached.
        // ESP200 with body true picks newRegster, false picks oldRegster, and any other code only
        // shows a toast, leaving the user to tap again.
        Map<String, String> map = new HashMap<>(2);
        map.put("key", "openNewZongJuAuth");
        map.put("type", "boolean");
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getEspConfig(), this, map, headers, new BaseJsonCallback<SmrzConfigBean>() {
            @Override
            public void onSuccess(Response<SmrzConfigBean> response) {
                LogUtils.e(response.body().getCode() + "返回code");
                if ("ESP200".equals(response.body().getCode())) {
                    if (response.body().isBody()) {//新版认证
                        newRegster();
                    } else {//老版认证
                        oldRegster();
                    }
                } else {
                    ToastUtils.show(RegsterActivity.this, "网络错误，请稍后重试");
                }

            }
        });
    }

    /**
     * The new flow registers directly with no real-name pre-check.
     */
    private void newRegster() {
        String certStatus = "";
        if (certList.size() > 0 && index >= 0 && index < certList.size()) {
            certStatus = CertStatus.getCertStatusByDesc(certList.get(index)).getStatus() + "";
        }
        presenter.registers(editTextUserName, editTextPwd, editTextCheckPwd, editTextYx, editTextPhone, editTextYzm, editTextRealName, certStatus, editTextCardNum);
    }

    /**
     * If certBeforeReg was true, the presenter's real-name check runs first and its answer comes
     * back through checkIsRealName; otherwise it registers directly.
     */
    private void oldRegster() {
        if (isCertBeforeReg) {
            presenter.checkIsRealName(editTextCardNum);
        } else {
            String certStatus = "";
            if (certList.size() > 0 && index >= 0 && index < certList.size()) {
                certStatus = CertStatus.getCertStatusByDesc(certList.get(index)).getStatus() + "";
            }
            presenter.registers(editTextUserName, editTextPwd, editTextCheckPwd, editTextYx, editTextPhone, editTextYzm, editTextRealName, certStatus, editTextCardNum);
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public void popWindow() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code passed to startToRealCertifyCheck; a cancelled or failed
        // certification does nothing, and the form stays as filled.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String certStatus = "";
            if (certList.size() > 0 && index >= 0 && index < certList.size()) {
                certStatus = CertStatus.getCertStatusByDesc(certList.get(index)).getStatus() + "";
            }
            presenter.registers(editTextUserName, editTextPwd, editTextCheckPwd, editTextYx, editTextPhone, editTextYzm, editTextRealName, certStatus, editTextCardNum);
        }
    }

    @Override
    public void showProgess() {
        // Both methods go through one LoadingDialogUtils instance, so showing and hiding are
        // expected to come in pairs.
        LoadingDialogUtils.getInstance().show(this, "");
    }

    @Override
    public void hideProgess() {
        LoadingDialogUtils.getInstance().dismiss();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * Only an ESP200 response changes isCertBeforeReg; a failed or other response leaves it false.
     */
    private void getConfig() {
        Map<String, String> map = new HashMap<>(2);
        map.put("key", "certBeforeReg");
        map.put("type", "boolean");
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getEspConfig(), this, map, headers, new BaseJsonCallback<SmrzConfigBean>() {
            @Override
            public void onSuccess(Response<SmrzConfigBean> response) {
                LogUtils.e(response.body().getCode() + "返回code");
                if ("ESP200".equals(response.body().getCode())) {
                    isCertBeforeReg = response.body().isBody();
                }
            }
        });
    }

    private void getConfigCertType() {
        Map<String, String> map = new HashMap<>(2);
        map.put("key", "zjauthCerTypeList");
        map.put("type", "string");
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getEspConfig(), this, map, headers, new BaseJsonCallback<CertTypeBean>() {
            @Override
            public void onSuccess(Response<CertTypeBean> response) {
                // A null body returns before getCode is read, so the spinner simply stays empty.
                if (response.body() == null) {
                    return;
                }
                LogUtils.e(response.body().getCode() + "返回code");
                if (response.body() != null && "ESP200".equals(response.body().getCode())) {
                    initSpinner(response.body().getBody());
                }
            }
        });
    }

    /**
     * index is not reset here, so after a reload it may point past the new list; the bounds checks
     * elsewhere then give an empty certStatus.
     */
    private void initSpinner(String body) {
        certList = CertStatus.getCertDescList(body);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.esp_spinner_select, certList);
        adapter.setDropDownViewResource(R.layout.esp_spinner_drop);
        certSpinner.setAdapter(adapter);
        certSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A repeated report of the same position returns early, so a card number already
                // typed for that type is kept.
                if (index == position) {
                    return;
                }

                index = position;

                // Clears the number because it belonged to the type picked before; the hint then
                // names the new type, e.g. "请输入" plus the type text plus "号".
                editTextCardNum.setText("");
                editTextCardNum.setHint("请输入" + certList.get(index) + "号");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
