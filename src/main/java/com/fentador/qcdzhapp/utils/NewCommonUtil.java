package com.fentador.qcdzhapp.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.config.GsConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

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
        final EditText editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setHint("请输入手机号");
        new AlertDialog.Builder(activity)
                .setTitle("手机号验证")
                .setView(editText)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    String phone = editText.getText().toString().trim();
                    if (BaseUtil.getInstance().isPhone(phone)) {
                        callback.success(phone);
                    } else {
                        callback.fail("请输入正确的手机号");
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> callback.fail(CANCEL_MSG))
                .show();
    }

    /**
     * 输入短信验证码并校验（checkCode 接口，返回 {success, msg}）。
     * server 为签名页所在的模块服务地址，校验与发送短信走同一模块服务（AppUtils.getUrl）。
     */
    public void checkPhoneCode(Activity activity, String server, String phone, String encryptedPhone,
                               String encrTranFlag, MessageCallback<String, String> callback) {
        final EditText editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint("请输入短信验证码");
        new AlertDialog.Builder(activity)
                .setTitle("短信验证")
                .setView(editText)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    String code = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        callback.fail("验证码不能为空！");
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>(5);
                    params.put("area", GsConfig.AREA);
                    params.put("code", code);
                    if (!TextUtils.isEmpty(phone)) {
                        params.put("phone", phone);
                    }
                    if (!TextUtils.isEmpty(encryptedPhone)) {
                        params.put("encryptedPhone", encryptedPhone);
                    }
                    if (!TextUtils.isEmpty(encrTranFlag)) {
                        params.put("encrTranFlag", encrTranFlag);
                    }
                    AppUtils.getInstance().doVolley(AppUtils.getInstance().getUrl("checkCode"), params, new Handler(msg -> {
                        if (msg.what != 1) {
                            callback.fail("网络异常，请稍后再试");
                            return true;
                        }
                        try {
                            JSONObject one = new JSONObject(msg.getData().getString("value"));
                            if (one.optBoolean("success")) {
                                callback.success(one.optString("msg"));
                            } else {
                                callback.fail(one.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.fail("数据异常，请稍后再试");
                        }
                        return true;
                    }));
                })
                .setNegativeButton("取消", (dialog, which) -> callback.fail(CANCEL_MSG))
                .show();
    }
}
