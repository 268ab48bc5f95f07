/*
 * Wraps the module's server endpoints behind MessageCallback. Each public call builds a form map,
 * and the private post sends it via AppUtils.doVolley to getUrl(key) and parses the reply as JSON.
 * postForField and postForMsg handle the common {success, field, msg} shape, while initConfig and
 * getSaicModel supply their own JsonReply. Network failures report NET_ERROR and non-JSON replies
 * DATA_ERROR. startToRealCertifyCheck instead launches SilentCertActivity and relays its result
 * through lifecycle callbacks, and login only sends a broadcast to the host.
 */
package com.fentador.qcdzhapp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.obrilio.silent.util.Person;
import com.obrilio.silent.util.SilentCertUtil;
import com.obrilio.silent.view.SilentCertActivity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块的公共接口调用：配置、短信、实名校验等
 */
public class CommonUtil {
    /**
     * Fixed texts for transport and parse failures, kept separate from the server's own msg
     * values.
     */
    private static final String NET_ERROR = "网络异常，请稍后再试";
    private static final String DATA_ERROR = "数据异常，请稍后再试";
    private static CommonUtil instance;

    private CommonUtil() {
    }

    public static synchronized CommonUtil getInstance() {
        if (instance == null) {
            instance = new CommonUtil();
        }
        return instance;
    }

    /**
     * 获取模块的配置项，逐项存入本地（布尔值存为 boolean，其余存为字符串，如 open_busiType 存为 JSON 数组字符串）。
     * 返回：{success, data:{key:value...}, msg}
     */
    public void initConfig(String area, MessageCallback<String, String> callback) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("area", area);
        // Trace: data {open_busiType:[...], wsaicSimpleMiddleAuth:true} stores the array's JSON
        // text under open_busiType and a boolean under wsaicSimpleMiddleAuth, which
        // startToRealCertifyCheck later reads.
        post("initConfig", params, callback, one -> {
            // A missing success counts as false, so such replies fail with msg, which is empty
            // when absent.
            if (!one.optBoolean("success")) {
                callback.fail(one.optString("msg"));
                return;
            }
            // getJSONObject throws when data is missing or not an object, and post turns that into
            // fail(DATA_ERROR).
            JSONObject data = one.getJSONObject("data");
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Numbers and nested objects are stored through toString, and a JSON null becomes
                // the text null.
                Object value = data.get(key);
                if (value instanceof Boolean) {
                    SystemUtil.setSharedBoolean(key, (Boolean) value);
                } else {
                    SystemUtil.setSharedString(key, value.toString());
                }
            }
            // Success is reported only after every key has been stored, so callers can read the
            // preferences right away.
            callback.success(one.optString("msg"));
        });
    }

    /**
     * 登录。模块嵌在 esp 中，由 esp 完成登录：发出 esp 的登录广播，esp 清除用户并打开其登录页。
     * 登录结果由 esp 同步给模块（ZsgsInterface.getUserInfo），callback 在此不会被回调。
     */
    public void login(Activity activity, MessageCallback<String, String> callback) {
        // The callback is never called; setPackage limits delivery to receivers in this app's own
        // package.
        Intent intent = new Intent(ZsgsInterface.LOGIN_OUT_ACTION);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * 发送短信验证码。返回：{success, msg}
     */
    public void sendMessagePhone(String area, String phone, String encryptedPhone, String encrTranFlag,
                                 MessageCallback<String, String> callback) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("area", area);
        // Empty values are left out entirely rather than sent as empty fields, so a caller can
        // pass phone, encryptedPhone or both.
        putIfNotEmpty(params, "phone", phone);
        putIfNotEmpty(params, "encryptedPhone", encryptedPhone);
        putIfNotEmpty(params, "encrTranFlag", encrTranFlag);
        postForMsg("sendMessagePhone", params, callback);
    }

    /**
     * 校验短信验证码。返回：{success, msg}
     */
    public void checkCode(String area, String phone, String code, MessageCallback<String, String> callback) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("area", area);
        putIfNotEmpty(params, "phone", phone);
        putIfNotEmpty(params, "code", code);
        postForMsg("checkCode", params, callback);
    }

    /**
     * 获取加密传输标志。返回：{success, encrTranFlag, msg}
     */
    public void getEncrTranFlag(String busiType, String formType, MessageCallback<String, String> callback) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("busiType", busiType);
        params.put("formType", formType);
        // Succeeds with the encrTranFlag value, which is an empty string when the field is absent.
        postForField("getEncrTranFlag", params, "encrTranFlag", callback);
    }

    /**
     * 手签的实名校验类型。返回：{success, code, msg}；success 为只需短信校验，
     * 否则 code 为 "0" 时回调 fail("0")（短信+实名校验），其余回调 fail(msg)
     */
    public void getSaicModel(String area, String busId, MessageCallback<String, String> callback) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("area", area);
        putIfNotEmpty(params, "busId", busId);
        // Three outcomes: success with msg, fail with the literal 0 so callers can branch on it,
        // or fail with msg.
        post("getSaicModel", params, callback, one -> {
            if (one.optBoolean("success")) {
                callback.success(one.optString("msg"));
            } else if ("0".equals(one.optString("code"))) {
                callback.fail("0");
            } else {
                callback.fail(one.optString("msg"));
            }
        });
    }

    /**
     * 实名认证快照流水号。certification 为认证方式（"7" 静默活体）。返回：{success, realNameRandomId, msg}
     */
    public void getRealNameRandomIdByCertification(String name, String cerNo, String phone, String cerType,
                                                   String certification, String randomCode, String encryptedPhone,
                                                   String encryptedCerNo, String encrTranFlag,
                                                   MessageCallback<String, String> callback) {
        HashMap<String, String> params = new HashMap<>(9);
        // Each argument is added only when non-empty, so the server never receives blank keys.
        putIfNotEmpty(params, "name", name);
        putIfNotEmpty(params, "cerNo", cerNo);
        putIfNotEmpty(params, "phone", phone);
        putIfNotEmpty(params, "cerType", cerType);
        putIfNotEmpty(params, "certification", certification);
        putIfNotEmpty(params, "randomCode", randomCode);
        putIfNotEmpty(params, "encryptedPhone", encryptedPhone);
        putIfNotEmpty(params, "encryptedCerNo", encryptedCerNo);
        putIfNotEmpty(params, "encrTranFlag", encrTranFlag);
        // Succeeds with realNameRandomId, which callers can pass on to startToRealCertifyCheck.
        postForField("getRealNameRandomId", params, "realNameRandomId", callback);
    }

    /**
     * 实名校验：打开静默活体认证（SilentCertActivity）。结果回到 activity 的 onActivityResult(requestCode)：
     * 199 成功；198 失败，data 的 "msg" 为原因。
     * 开启 wsaicSimpleMiddleAuth 时走 X 级认证接口（saicMiddleAuthCheck，带快照流水号），否则走人像比对接口。
     */
    public void startToRealCertifyCheck(Activity activity, String cerNo, String name, String phone, String area,
                                        String cerType, int requestCode, String flag, String realNameRandomId,
                                        String busId, String signPersonId, String pdfId, String randomCode,
                                        String encryptedPhone, String encrTranFlag, String encryptedCerNo,
                                        String fromType) {
        // SilentCertActivity 只把结果交给 callback：callback 把它设为 SilentCertActivity 的 result，
        // 其结束时经 startActivityForResult 回到 activity（返回键退出时为 RESULT_CANCELED）
        final Activity[] certActivity = new Activity[1];
        final Application application = activity.getApplication();
        // The listener grabs the next created SilentCertActivity, keeps it in the one-element
        // array so the lambda below can reach it, and unregisters itself so it runs only once.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                if (created instanceof SilentCertActivity) {
                    certActivity[0] = created;
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
        // certActivity[0] starts null, so this relies on SilentCertActivity being created before
        // the callback runs. A true success extra maps to CERT_SUSS, and anything else, including
        // a missing extra, to CERT_FAIL; data is passed on so its msg reaches the caller.
        SilentCertUtil.Companion.getInstance().setCallback(data ->
                certActivity[0].setResult(data.getBooleanExtra("success", false) ? Constant.CERT_SUSS : Constant.CERT_FAIL, data));
        String url;
        // The flag is one of the values stored by initConfig; the default false selects
        // middleAuthCheck.
        if (SystemUtil.getSharedBoolean("wsaicSimpleMiddleAuth", false)) {
            url = AppUtils.getInstance().getUrl("saicMiddleAuthCheck");
        } else {
            url = AppUtils.getInstance().getUrl("middleAuthCheck");
        }
        Intent intent = new Intent(activity, SilentCertActivity.class);
        // Person carries only the name, certificate number and type; the other values travel as
        // separate extras, null ones included.
        intent.putExtra("person", new Person(name, cerNo, cerType, null, null));
        intent.putExtra("url", url);
        intent.putExtra("flag", flag);
        intent.putExtra("realNameRandomId", realNameRandomId);
        intent.putExtra("busId", busId);
        intent.putExtra("signPersonId", signPersonId);
        intent.putExtra("pdfId", pdfId);
        intent.putExtra("randomCode", randomCode);
        intent.putExtra("encryptedPhone", encryptedPhone);
        intent.putExtra("encrTranFlag", encrTranFlag);
        intent.putExtra("fromType", fromType);
        // requestCode lets the caller tell this result apart in onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Package-private so NewCommonUtil can reuse it; null and empty strings are both skipped.
     */
    void putIfNotEmpty(HashMap<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * 返回 {success, msg} 的接口：成功回调 msg，失败回调 msg
     */
    public void postForMsg(String key, HashMap<String, String> params, MessageCallback<String, String> callback) {
        // Success passes msg itself, so both branches hand the caller the server's message.
        postForField(key, params, "msg", callback);
    }

    /**
     * 返回 {success, field, msg} 的接口：成功回调 field 的值，失败回调 msg
     */
    private void postForField(String key, HashMap<String, String> params, String field,
                              MessageCallback<String, String> callback) {
        post(key, params, callback, one -> {
            if (one.optBoolean("success")) {
                // optString gives an empty string, not null, when the field is missing.
                callback.success(one.optString(field));
            } else {
                callback.fail(one.optString("msg"));
            }
        });
    }

    /**
     * 模块接口 key 的请求：网络失败回调 fail(NET_ERROR)，返回不是 JSON 时 fail(DATA_ERROR)，否则交给 reply
     */
    private void post(String key, HashMap<String, String> params, MessageCallback<String, String> callback,
                      JsonReply reply) {
        // A new Handler is made for each request on the calling thread's Looper, so the call needs
        // a thread with a Looper, and the callbacks then run on that thread.
        AppUtils.getInstance().doVolley(AppUtils.getInstance().getUrl(key), params, new Handler(msg -> {
            // Any what other than 1, including 2, counts as a network failure, and the payload is
            // ignored.
            if (msg.what != 1) {
                callback.fail(NET_ERROR);
                return true;
            }
            try {
                // A JSONException from parsing and one thrown inside reply, such as getJSONObject
                // on missing data, both end as DATA_ERROR.
                reply.onReply(new JSONObject(msg.getData().getString("value")));
            } catch (JSONException e) {
                e.printStackTrace();
                callback.fail(DATA_ERROR);
            }
            // Returning true marks the message as handled.
            return true;
        }));
    }

    /**
     * Lets reply handlers use the throwing JSON getters, because post catches the exception.
     */
    private interface JsonReply {
        void onReply(JSONObject one) throws JSONException;
    }
}
