/*
 * Bank card verification screen. Fields are prefilled from intent extras, and submit validates the
 * input and posts name, cerNo, phone and bankCard to bankCert through CommonUtil.postForMsg behind
 * a loading dialog. On success it returns RESULT_OK and closes; on failure it shows the server
 * message and stays open.
 */
package com.fentador.qcdzhapp.certification.bank;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.base.BaseActivity;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.utils.BaseUtil;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.weigt.LoadingDialog;

import java.util.HashMap;

/**
 * 银行卡认证：姓名、证件号码、手机号（extra "userName"、"idCardNumber"、"phone" 预填）加银行卡号，
 * 提交 bankCert 接口（返回 {success, msg}），认证成功 setResult(RESULT_OK)
 */
public class BankCertActivity extends BaseActivity {
    private EditText etName;
    private EditText etIdCard;
    private EditText etPhone;
    private EditText etBankCard;

    @Override
    protected int setViewId() {
        return R.layout.zsgs_activity_bank_cert;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("银行卡认证");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        etName = findViewById(R.id.zsgs_et_name);
        etIdCard = findViewById(R.id.zsgs_et_id_card);
        etPhone = findViewById(R.id.et_phone);
        etBankCard = findViewById(R.id.zsgs_et_bank_card);
        // A missing extra gives null, which setText shows as empty, so the user then types that
        // field.
        etName.setText(getIntent().getStringExtra("userName"));
        etIdCard.setText(getIntent().getStringExtra("idCardNumber"));
        etPhone.setText(getIntent().getStringExtra("phone"));
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        String cerNo = etIdCard.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String bankCard = etBankCard.getText().toString().trim();
        // Phone is not part of this emptiness check, but isPhone below rejects an empty phone, so
        // all four fields end up required.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cerNo) || TextUtils.isEmpty(bankCard)) {
            ToastUtil.getInstance().showMsg("请填写完毕后再提交");
            return;
        }
        // isPhone needs exactly 11 digits starting with 1: 13800000000 passes, while the 10-digit
        // 1380000000 fails.
        if (!BaseUtil.getInstance().isPhone(phone)) {
            ToastUtil.getInstance().showMsg("请输入正确的手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>(4);
        params.put("name", name);
        params.put("cerNo", cerNo);
        params.put("phone", phone);
        params.put("bankCard", bankCard);
        // Both callback branches dismiss the dialog, so it closes on network failure, bad data and
        // server errors alike.
        final LoadingDialog dialog = new LoadingDialog(this, "认证中...");
        dialog.show();
        CommonUtil.getInstance().postForMsg("bankCert", params, new MessageCallback<String, String>() {
            @Override
            public void success(String msg) {
                dialog.dismiss();
                ToastUtil.getInstance().showMsg("认证成功");
                // The caller sees RESULT_OK only here; leaving by back or by the back icon keeps
                // the default canceled result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void fail(String msg) {
                dialog.dismiss();
                ToastUtil.getInstance().showMsg(msg);
            }
        });
    }
}
