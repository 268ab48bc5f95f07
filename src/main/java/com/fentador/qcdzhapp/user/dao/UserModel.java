/*
 * Handles account operations: it clears the locally stored login session, and it sends password
 * change, profile update, third-party token exchange and account deletion requests through
 * AppUtils.doVolley. Each request method builds a string parameter map, then reads the reply in a
 * Handler. In that Handler, msg.what equal to 1 means a body arrived, stored under the "value" key
 * of the message data. The handler parses that body and calls either success or fail on the given
 * MessageCallback once per message. changePassword, changeUserInfo and destroyUser send the
 * "token" held in shared storage, while getEntUserByToken sends the token its caller passes in.
 */
package com.fentador.qcdzhapp.user.dao;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.bean.UserBean;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.config.GsConfig;
import com.fentador.qcdzhapp.kotlin.bean.ThirdUserBean;
import com.fentador.qcdzhapp.user.callback.UserListener;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.EncodeUtil;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: UserModel
 * Description: 用户操作Dao
 */
public class UserModel {

    /**
     * 退出登录
     *
     * @param listener 成功回调
     */
    public void quite(UserListener listener) {
        // Each stored identity and session string is set to null, so later reads of these keys
        // find no logged-in user.
        SystemUtil.setSharedString("user", null);
        SystemUtil.setSharedString("userName", null);
        SystemUtil.setSharedString("cerType", null);
        SystemUtil.setSharedString("userId", null);
        SystemUtil.setSharedString("token", null);
        SystemUtil.setSharedString("encryptedPhone", null);
        SystemUtil.setSharedString("encryptedCerno", null);
        // Login state is marked as ended: isLogin becomes false and relogin becomes true.
        SystemUtil.setSharedBoolean("isLogin", false);
        SystemUtil.setSharedBoolean("relogin", true);
        // The listener may be null; PassWordActivity.back passes null because it needs no
        // notification.
        if (listener != null) {
            listener.success();
        }
    }

    /**
     * 修改密码
     *
     * @param username  用户登录名
     * @param oldpwd    旧密码
     * @param newpwd    新密码
     * @param phoneCode 短信验证码
     * @param callback  回调监听
     */
    public void changePassword(String username, String oldpwd, String newpwd, String phoneCode,
                               MessageCallback<String, String> callback) {
        String url = AppUtils.getInstance().getUrl("resetPWD");
        HashMap<String, String> params = new HashMap<>(5);
        params.put("loginname", username);
        params.put("encode", "1");
        // Both the old and new passwords go out RSA-encoded through EncodeUtil.pwdRsaEncode, and
        // "encode" is sent as "1" alongside them.
        params.put("password", EncodeUtil.pwdRsaEncode(oldpwd));
        params.put("password1", EncodeUtil.pwdRsaEncode(newpwd));
        // The SMS code is added only when it is non-empty; PassWordActivity passes "" when SMS
        // verification is off, so the key is then left out of the request.
        if (!TextUtils.isEmpty(phoneCode)) {
            params.put("phoneCode", phoneCode);
        }
        params.put("token", SystemUtil.getSharedString("token"));
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        AppUtils.getInstance().doVolley(url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any what other than 1 is reported as a network error without reading the body.
                if (msg.what != 1) {
                    callback.fail("网络异常，请稍后再试");
                } else {
                    String mString = msg.getData().getString("value");
                    try {
                        JSONObject one = new JSONObject(mString);
                        // optBoolean with default false treats a missing or non-boolean "success"
                        // as failure, and optString then passes the server's "msg", or "" if it
                        // has none.
                        if (one.optBoolean("success", false)) {
                            callback.success("修改密码成功");
                        } else {
                            callback.fail(one.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.fail("数据异常，请稍后再试");
                    }
                }
            }
        });
    }

    /**
     * 个人信息修改
     *
     * @param name           用户名
     * @param personName     用户姓名
     * @param cerNo          证件号码
     * @param phone          手机号
     * @param code           验证码
     * @param email          邮箱
     * @param encryptedCerNo 之前的加密证件号
     * @param encrTranFlag   加密传输标志
     * @param callback       回调监听
     */
    public void changeUserInfo(String name, String personName, String cerNo, String phone, String code,
                               String email, String encryptedCerNo, String encrTranFlag, MessageCallback<String, String> callback) {
        String url = AppUtils.getInstance().getUrl("yhxxwh");
        HashMap<String, String> map = new HashMap<>(8);
        // Name and token are always sent; every other field is added only when non-empty, so blank
        // inputs leave the server values untouched rather than clearing them.
        map.put("name", name);
        map.put("token", SystemUtil.getSharedString("token"));
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        }
        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }
        if (!TextUtils.isEmpty(code)) {
            map.put("code", code);
        }
        if (!TextUtils.isEmpty(personName)) {
            map.put("personName", personName);
        }
        // Encrypted path: when encrTranFlag is non-empty and SystemUtil.isContains finds "2" in
        // it, cerNo is RSA-encoded and the flag itself is sent. For example, flag "2" sends the
        // encoded cerNo plus encrTranFlag="2", while flag "" sends cerNo as typed and no flag.
        if (!TextUtils.isEmpty(encrTranFlag)&&SystemUtil.isContains(encrTranFlag,"2")) {
            if (!TextUtils.isEmpty(cerNo)) {
                map.put("cerNo", EncodeUtil.numberRsaEncode(cerNo));
                // The previous encrypted certificate number is attached only together with a new
                // cerNo.
                if (!TextUtils.isEmpty(encryptedCerNo)) {
                    map.put("encryptedCerNo",encryptedCerNo);
                }
            }
            map.put("encrTranFlag", encrTranFlag);
        } else {
            if (!TextUtils.isEmpty(cerNo)) {
                map.put("cerNo", cerNo);
            }
        }
        // Only the key names are logged, not the values, so the certificate number and phone
        // number stay out of the log.
        LogUtil.e("修改个人信息参数：" + map.keySet());
        AppUtils.getInstance().doVolley(url, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The body is read before the status check, so the result log also covers failed
                // requests, where it may be null.
                String mString = msg.getData().getString("value");
                LogUtil.e("修改结果：" + mString);
                if (msg.what != 1) {
                    callback.fail("网络异常，请稍后再试");
                } else {
                    try {
                        JSONObject one = new JSONObject(mString);
                        if (one.optBoolean("success")) {
                            // On success the caller receives the raw "entUser" field as a string,
                            // or "" if it is absent, and parses it itself.
                            String entUser = one.optString("entUser");
                            callback.success(entUser);
                        } else {
                            callback.fail(one.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.fail("数据异常，请稍后再试");
                    }
                }
            }
        });

    }


    /**
     * 使用第三方token换用户信息
     * @param token 用户token
     * @param callback 回调结果
     */
    public void getEntUserByToken(String token, MessageCallback<UserBean,String> callback){
        HashMap<String, String> params = new HashMap<>(1);
        // This uses the token passed in, not the one stored in shared storage.
        params.put("token", token);
        String url = AppUtils.getInstance().getUrl("getUserByNxToken");
        AppUtils.getInstance().doVolley(url, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String mString = msg.getData().getString("value");
                if (msg.what != 1) {
                    // The failure text comes from a string resource through GsConfig.application,
                    // unlike the hard-coded messages in the other methods.
                    callback.fail(GsConfig.application.getString(R.string.zsgs_get_token_fail));
                } else {
                    Gson gson = new Gson();
                    ThirdUserBean one = null;
                    // Gson maps the whole reply to ThirdUserBean; a syntax error is caught and
                    // leaves one null, so it falls to the data-error branch below.
                    try {
                        one = gson.fromJson(mString, ThirdUserBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (one == null) {
                        callback.fail("数据异常，请稍后再试");
                    } else if (one.getSuccess()) {
                        // Only the data part of the reply reaches the caller, as a UserBean.
                        callback.success(one.getData());
                    } else {
                        callback.fail(one.getMsg());
                    }
                }
                // Returning true marks the message as handled by this callback.
                return true;
            }
        }));
    }

    /**
     * 注销账号
     * @param callback 回调
     */
    public void destroyUser(MessageCallback<Boolean, String> callback){
        String url = AppUtils.getInstance().getUrl("destroyUser");
        HashMap<String, String> map = new HashMap<>(2);
        // The stored token is the only parameter, so the stored session decides which account is
        // deleted.
        map.put("token", SystemUtil.getSharedString("token"));
        LogUtil.e("注销账号：" + map.keySet());
        AppUtils.getInstance().doVolley(url, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String mString = msg.getData().getString("value");
                LogUtil.e("注销账号：" + mString);
                if (msg.what != 1) {
                    callback.fail("网络异常，请稍后再试");
                } else {
                    try {
                        JSONObject one = new JSONObject(mString);
                        // As with the other calls, a missing "success" counts as failure and the
                        // server's "msg" is shown.
                        if (one.optBoolean("success")) {
                            callback.success(true);
                        } else {
                            callback.fail(one.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.fail("数据异常，请稍后再试");
                    }
                }
            }
        });
    }
}
