/*
 * Singleton showing one-field dialogs. inputPhoneNum checks the entry with BaseUtil.isPhone, and
 * checkPhoneCode posts the code to checkCode through CommonUtil.postForMsg. The OK button hands
 * the trimmed text to a per-call OnInput.
 */
package com.fentador.qcdzhapp.utils;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.config.GsConfig;

import java.util.HashMap;

/**
 * 签名前的手机号输入与短信验证码校验（弹框）。取消时回调 fail("验证取消")
 */
public class NewCommonUtil {
    private static final String CANCEL_MSG = "验证取消";
    private static NewCommonUtil instance;

    private NewCommonUtil() {
    }

    public static synchronized NewCommonUtil getInstance() {
        if (instance == null) {
            instance = new NewCommonUtil();
        }
        return instance;
    }

    /**
     * 输入手机号，成功回调手机号
     */
    public void inputPhoneNum(Activity activity, MessageCallback<String, String> callback) {
        input(activity, "手机号验证", "请输入手机号", InputType.TYPE_CLASS_PHONE, callback, phone -> {
            // For example, 13800000000 succeeds with that number; bad input fails, and since the
            // dialog has already closed, the caller has to open it again.
            if (BaseUtil.getInstance().isPhone(phone)) {
                callback.success(phone);
            } else {
                callback.fail("请输入正确的手机号");
            }
        });
    }

    /**
     * 输入短信验证码并校验（checkCode 接口，返回 {success, msg}）。
     * server 为签名页所在的模块服务地址，校验与发送短信走同一模块服务（CommonUtil.postForMsg）。
     */
    public void checkPhoneCode(Activity activity, String server, String phone, String encryptedPhone,
                               String encrTranFlag, MessageCallback<String, String> callback) {
        input(activity, "短信验证", "请输入短信验证码", InputType.TYPE_CLASS_NUMBER, callback, code -> {
            // Input that is empty after trimming, such as only spaces, fails before any request is
            // sent.
            if (TextUtils.isEmpty(code)) {
                callback.fail("验证码不能为空！");
                return;
            }
            HashMap<String, String> params = new HashMap<>(5);
            // The area comes from GsConfig and code is always sent, while the phone fields are
            // added only when non-empty, the same as CommonUtil.checkCode.
            params.put("area", GsConfig.AREA);
            params.put("code", code);
            CommonUtil common = CommonUtil.getInstance();
            common.putIfNotEmpty(params, "phone", phone);
            common.putIfNotEmpty(params, "encryptedPhone", encryptedPhone);
            common.putIfNotEmpty(params, "encrTranFlag", encrTranFlag);
            common.postForMsg("checkCode", params, callback);
        });
    }

    /**
     * 一个输入框的弹框：确定时把输入（去掉首尾空格）交给 onOk，取消时回调 fail(CANCEL_MSG)
     */
    private void input(Activity activity, String title, String hint, int inputType,
                       MessageCallback<String, String> callback, OnInput onOk) {
        // A fresh EditText for each dialog, read only when OK is pressed.
        final EditText editText = new EditText(activity);
        editText.setInputType(inputType);
        editText.setHint(hint);
        // Not cancelable, so back or outside taps cannot close it without going through one of the
        // two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> onOk.onInput(editText.getText().toString().trim()))
                .setNegativeButton("取消", (dialog, which) -> callback.fail(CANCEL_MSG))
                .show();
    }

    private interface OnInput {
        void onInput(String text);
    }
}
