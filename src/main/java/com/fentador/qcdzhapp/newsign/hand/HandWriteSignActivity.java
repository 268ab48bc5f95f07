/*
 * Runs a phone and identity verification chain, then shows a handwritten-signature web page and
 * hands the page's result code back to the caller. Shared-preference flags pick the route:
 * onCreate reads the intent extras and calls initWebView. That either asks getSaicModel for an
 * SMS-only route or goes through msgAndAuth, getRealNameRandomIdAndStartSign and startSign. From
 * there it continues to goMsgAuth, goAuth or goOnlyMsg, each ending in loadSignMothed.
 * Certification screens report back through onActivityResult. The page finishes by navigating to
 * an intercepted pseudo-URL, while chain failures close the activity with result 99 or 0 and a
 * "msg" extra.
 */
package com.fentador.qcdzhapp.newsign.hand;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.bean.Constant;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.config.GsConfig;
import com.fentador.qcdzhapp.utils.AesUtils;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.CommonUtil;
import com.fentador.qcdzhapp.utils.EncodeUtil;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.NewCommonUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HandWriteSignActivity extends AppCompatActivity {
    /**
     * Request code passed to startToRealCertifyCheck; onActivityResult only reacts to results
     * carrying this code.
     */
    private static final int AUTH_CODE = 2;
    /**
     * Marker looked up in the "paramsEncodeForApi" setting to decide whether the sign URL
     * parameters are sent encrypted.
     */
    private static  String TO_HANDLE_SIGN = "toHandleSign";
    private WebView webView;
    private LinearLayout rootView;
    /**
     * Filled from intent extras in onCreate; realNameRandomId is the exception, set later by
     * getRealNameRandomIdAndStartSign. Any extra that is absent stays null.
     */
    private String sendMsgId, server, phone, randomCode,name,cerNo,cerType,realNameRandomId;
    private String busId;
    private String signPersonId;
    private String pdfId;
    private String encryptedPhone,encryptedCerNo,encrTranFlag;
    /**
     * Reused for every intercepted page message and cleared before each parse, so no keys carry
     * over from an earlier message.
     */
    private HashMap<String, String> baseMap = new HashMap<>();
    /**
     * When true, startSign skips all verification and loads the sign page directly.
     */
    private boolean authed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppUtils.isApkInDebug()) {
            // Only added when AppUtils reports a non-debug build, so debug builds can still be
            // captured.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止截屏
        }
        setContentView(R.layout.hand_sign);
        webView = findViewById(R.id.webview2);
        rootView = findViewById(R.id.rootView);
        Intent intent = getIntent();
        if (intent != null) {
            sendMsgId = intent.getStringExtra("sendMsgId");
            server = intent.getStringExtra("server");
            phone = intent.getStringExtra("phone");
            authed = intent.getBooleanExtra("authed", false);
            randomCode = intent.getStringExtra("randomCode");
            name = intent.getStringExtra("name");
            cerNo = intent.getStringExtra("cerNo");
            cerType = intent.getStringExtra("cerType");
            busId = intent.getStringExtra("busId");
            signPersonId = intent.getStringExtra("signPersonId");
            pdfId = intent.getStringExtra("pdfId");
            encryptedPhone = intent.getStringExtra("encryptedPhone");
            encryptedCerNo = intent.getStringExtra("encryptedCerNo");
            encrTranFlag = intent.getStringExtra("encrTranFlag");
        }
        // Called last because it starts the verification chain, which reads the fields assigned
        // above.
        initWebView();
    }

    /**
     * Applies the WebView configuration; initWebView runs it before any URL is loaded.
     */
    private void initWebSetting() {
        //设置支持javascript脚本
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // 使用默认的文本缩放比例
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值true
        webSetting.setBuiltInZoomControls(false);// 不使用内置缩放控件
        webSetting.setUseWideViewPort(true);// 支持HTML meta标签
        webSetting.setLoadWithOverviewMode(true);//重新概览模式
        // Every page load is fetched from the network instead of the WebView cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSetting.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSetting.setAllowFileAccess(true); // 是否允许访问本地文件，默认值 true
        webSetting.setDomStorageEnabled(true); // 是否启用DOM缓存
        // 添加 user agent
        String ua = webSetting.getUserAgentString();
        // Prepends the "zsgs" token and a space to the WebView's default user agent, so every
        // request from this WebView carries it.
        ua = "zsgs" + " " + ua;
        webSetting.setUserAgentString(ua);
    }

    private void initWebView() {
        initWebSetting();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigations whose URL contains the pseudo-host are treated as messages from the
                // page. They are decoded, parsed into baseMap and acted on, and returning true
                // stops the WebView from loading them.
                if (url.contains("http://app.method")) {
                    url = EncodeUtil.decodeUrl(url);
                    baseMap.clear();
                    baseMap.putAll(AppUtils.getInstance().parseUrl(url));
                    // An empty parse result is ignored, but the navigation is still swallowed.
                    if (baseMap.size() > 0) {
                        initMethods(baseMap);
                    }
                    return true;
                }
                // Any other URL is left for the WebView to load normally.
                return false;
            }
        });
        // With the flag off, the SMS-plus-certification route is taken without asking
        // getSaicModel.
        boolean enable = SystemUtil.getSharedBoolean("enableSaicRealname",false);
        if (enable) {
            // 判断实名校验类型
            CommonUtil.getInstance().getSaicModel(GsConfig.AREA, busId, new MessageCallback<String, String>() {
                @Override
                public void success(String msg) {
                    // The SMS-only route needs a phone number. If none came with the intent, the
                    // user is prompted first, and the code is sent only after a number is entered.
                    if (TextUtils.isEmpty(phone)) {
                        NewCommonUtil.getInstance().inputPhoneNum(HandWriteSignActivity.this, new MessageCallback<String, String>() {
                            @Override
                            public void success(String msg) {
                                phone = msg;
                                HandWriteSignActivity.this.runOnUiThread(() -> {
                                    goOnlyMsg();// 只有短信
                                });
                            }

                            @Override
                            public void fail(String msg) {
                                // Only the cancellation text from the phone dialog closes the
                                // activity, with result 99. Other failures are just toasted and
                                // leave the activity open with nothing loaded.
                                if (TextUtils.equals("验证取消", msg)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("msg", "签名取消");
                                    setResult(99, intent);
                                    finish();
                                }else {
                                    ToastUtil.getInstance().showMsg(msg);
                                }
                            }
                        });
                    } else {
                        goOnlyMsg();// 只有短信
                    }
                }

                @Override
                public void fail(String msg) {
                    // A failure message of "0" falls back to the SMS-plus-certification route. Any
                    // other failure is toasted and the chain stops there.
                    if ("0".equals(msg)) {
                        msgAndAuth(); // 短信校验+实名制校验
                    }else {
                        ToastUtil.getInstance().showMsg(msg);
                    }
                }
            });
        } else {
            msgAndAuth(); // 短信校验+实名制校验
        }
    }

    // 短信校验+实名制校验
    private void msgAndAuth() {
        boolean handSignMsgAndAuth = SystemUtil.getSharedBoolean("handSignMsgAndAuth", false);
        boolean signOnlyAuth = !SystemUtil.getSharedBoolean("handSignAuth", false);
        // True when both checks are configured, or when "handSignAuth" is not set. This mirrors
        // startSign and goAuth, which send an SMS in exactly those cases. Only "handSignAuth" set
        // without "handSignMsgAndAuth" means certification alone, with no SMS.
        boolean signMsg = handSignMsgAndAuth || signOnlyAuth;
        // 需要发短信且没有手机号时先输入手机号
        if (signMsg && TextUtils.isEmpty(phone)) {
            NewCommonUtil.getInstance().inputPhoneNum(this, new MessageCallback<String, String>() {
                @Override
                public void success(String msg) {
                    phone = msg;
                    getRealNameRandomIdAndStartSign();
                }

                @Override
                public void fail(String msg) {
                    // Same cancel handling as the SMS-only route: the cancellation text ends the
                    // activity with result 99, and anything else is toasted.
                    if (TextUtils.equals("验证取消", msg)) {
                        Intent intent = new Intent();
                        intent.putExtra("msg", "签名取消");
                        setResult(99, intent);
                        finish();
                    } else {
                        ToastUtil.getInstance().showMsg(msg);
                    }
                }
            });
        } else {
            getRealNameRandomIdAndStartSign();
        }
    }

    /**
     * Asks CommonUtil for a real-name random id using the identity fields and the constant "7". On
     * success the id is stored and startSign runs on the UI thread; on failure the activity
     * finishes with result 99 and the returned message.
     */
    private void getRealNameRandomIdAndStartSign() {
        CommonUtil.getInstance().getRealNameRandomIdByCertification(name, cerNo, phone, cerType, "7", randomCode, encryptedPhone, encryptedCerNo, encrTranFlag, new MessageCallback<String, String>() {
            @Override
            public void success(String msg) {
                realNameRandomId = msg;
                HandWriteSignActivity.this.runOnUiThread(() -> {
                    // Posted to the UI thread because startSign changes orientation and may load
                    // the WebView.
                    startSign();
                });
            }

            @Override
            public void fail(String msg) {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                setResult(99, intent);
                finish();
            }
        });
    }

    /**
     * Chooses the verification step. An authed caller goes straight to the page, with an empty id
     * so the URL omits realNameRandomId. Otherwise the "handSignMsgAndAuth" flag selects goMsgAuth
     * or goAuth.
     */
    private void startSign() {
        if (authed) {
            // Landscape is requested first, and the page load is posted 800 ms later.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 延时加载签名页
            new Handler().postDelayed(() -> runOnUiThread(() -> loadSignMothed("")),800);
        } else {
            // 判断是否短信加认证
            boolean msgAndAuth = SystemUtil.getSharedBoolean("handSignMsgAndAuth", false);
            if (msgAndAuth) {
                goMsgAuth();
            } else {
                goAuth();
            }
        }
    }

    // 发送短信+实名
    private void goMsgAuth() {
        // Sends the SMS, then opens the code-check dialog, and after a correct code launches the
        // certification screen under AUTH_CODE. The certification outcome arrives in
        // onActivityResult.
        CommonUtil.getInstance().sendMessagePhone(GsConfig.AREA, phone, encryptedPhone, encrTranFlag, new MessageCallback<String, String>() {
            @Override
            public void success(String msg) {
                // For an 11-character number, substring(7) keeps indexes 7 to 10, so a number
                // ending in 1234 is shown as "1234". Other lengths get the generic text.
                if (phone.length() == 11) {
                    ToastUtil.getInstance().showMsg("短信已发送至尾号为：" + phone.substring(7) + "的手机上");
                } else {
                    ToastUtil.getInstance().showMsg("短信已发送手机上");
                }
                NewCommonUtil.getInstance().checkPhoneCode(HandWriteSignActivity.this, server, phone, encryptedPhone, encrTranFlag, new MessageCallback<String, String>() {
                    @Override
                    public void success(String msg) {
                        new Handler().postDelayed(() -> {
                            HandWriteSignActivity.this.runOnUiThread(() -> {
                                // 判断是否重新设置实名制校验
                                boolean wsaicSimpleMiddleAuth = SystemUtil.getSharedBoolean("wsaicSimpleMiddleAuth", false);
                                // The real-name id from getRealNameRandomIdAndStartSign is passed
                                // on only when "wsaicSimpleMiddleAuth" is set; otherwise an empty
                                // id is sent.
                                if (wsaicSimpleMiddleAuth) {
                                    CommonUtil.getInstance().startToRealCertifyCheck(HandWriteSignActivity.this, cerNo, name, phone, GsConfig.AREA, cerType, AUTH_CODE, "sign", realNameRandomId, busId, signPersonId, pdfId, randomCode, encryptedPhone, encrTranFlag, encryptedCerNo, "");
                                } else {
                                    CommonUtil.getInstance().startToRealCertifyCheck(HandWriteSignActivity.this, cerNo, name, phone, GsConfig.AREA, cerType, AUTH_CODE, "sign", "", busId, signPersonId, pdfId, randomCode, encryptedPhone, encrTranFlag, encryptedCerNo, "");
                                }
                            });
                        },800);
                    }

                    @Override
                    public void fail(String msg) {
                        if (TextUtils.equals("验证取消", msg)) {
                            Intent intent = new Intent();
                            intent.putExtra("msg", "签名取消");
                            setResult(99, intent);
                            finish();
                        } else {
                            ToastUtil.getInstance().showMsg(msg);
                        }
                    }
                });
            }

            @Override
            public void fail(String msg) {
                // A failed SMS send ends the activity with result 99 and the sender's message.
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                setResult(99, intent);
                finish();
            }
        });
    }

    // 只有短信
    private void goOnlyMsg() {
        // SMS-only route: send the code, verify it in the dialog, then load the page without any
        // certification step. The page URL therefore never includes realNameRandomId.
        CommonUtil.getInstance().sendMessagePhone(GsConfig.AREA, phone, encryptedPhone, encrTranFlag, new MessageCallback<String, String>() {
            @Override
            public void success(String msg) {
                if (phone.length() == 11) {
                    ToastUtil.getInstance().showMsg("短信已发送至尾号为：" + phone.substring(7) + "的手机上");
                } else {
                    ToastUtil.getInstance().showMsg("短信已发送手机上");
                }
                NewCommonUtil.getInstance().checkPhoneCode(HandWriteSignActivity.this, server, phone, encryptedPhone, encrTranFlag, new MessageCallback<String, String>() {
                    @Override
                    public void success(String msg) {
                        // Same landscape-then-delayed-load sequence as startSign's authed branch.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        // 延时加载签名页
                        new Handler().postDelayed(() -> runOnUiThread(() -> loadSignMothed("")),800);
                    }

                    @Override
                    public void fail(String msg) {
                        if (TextUtils.equals("验证取消", msg)) {
                            Intent intent = new Intent();
                            intent.putExtra("msg", "签名取消");
                            setResult(99, intent);
                            finish();
                        } else {
                            ToastUtil.getInstance().showMsg(msg);
                        }
                    }
                });
            }

            @Override
            public void fail(String msg) {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                setResult(99, intent);
                finish();
            }
        });
    }

    // 实名制校验
    private void goAuth() {
        // Reached only when "handSignMsgAndAuth" is off. "handSignAuth" then chooses certification
        // alone or SMS alone.
        boolean signOnlyAuth = SystemUtil.getSharedBoolean("handSignAuth", false);
        // 手签只有实名制校验
        if (signOnlyAuth) {
            // As in goMsgAuth, this flag decides whether the stored real-name id or an empty
            // string goes to certification.
            if (SystemUtil.getSharedBoolean("wsaicSimpleMiddleAuth",false)){
                CommonUtil.getInstance().startToRealCertifyCheck(this, cerNo, name, phone, GsConfig.AREA, cerType, AUTH_CODE, "sign", realNameRandomId, busId, signPersonId, pdfId, randomCode, encryptedPhone, encrTranFlag, encryptedCerNo, "");
            }else {
                CommonUtil.getInstance().startToRealCertifyCheck(this, cerNo, name, phone, GsConfig.AREA, cerType, AUTH_CODE, "sign", "", busId, signPersonId, pdfId, randomCode, encryptedPhone, encrTranFlag, encryptedCerNo, "");
            }
        } else {
            // 只有短信校验
            CommonUtil.getInstance().sendMessagePhone(GsConfig.AREA, phone, encryptedPhone, encrTranFlag, new MessageCallback<String, String>() {
                @Override
                public void success(String msg) {
                    if (phone.length() == 11) {
                        ToastUtil.getInstance().showMsg("短信已发送至尾号为：" + phone.substring(7) + "的手机上");
                    } else {
                        ToastUtil.getInstance().showMsg("短信已发送手机上");
                    }
                    NewCommonUtil.getInstance().checkPhoneCode(HandWriteSignActivity.this, server, phone, encryptedPhone, encrTranFlag, new MessageCallback<String, String>() {
                        @Override
                        public void success(String msg) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            // 延时加载签名页
                            new Handler().postDelayed(() -> runOnUiThread(() -> loadSignMothed("")),800);
                        }

                        @Override
                        public void fail(String msg) {
                            if (TextUtils.equals("验证取消", msg)) {
                                Intent intent = new Intent();
                                intent.putExtra("msg", "签名取消");
                                setResult(99, intent);
                                finish();
                            } else {
                                ToastUtil.getInstance().showMsg(msg);
                            }
                        }
                    });
                }

                @Override
                public void fail(String msg) {
                    Intent intent = new Intent();
                    intent.putExtra("msg", msg);
                    setResult(99, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Builds the sign page URL from server, sendMsgId and randomCode, adds the id when it is
     * non-empty, and loads it. Unless the "paramsEncodeForApi" setting is present and contains the
     * toHandleSign marker, the values go as a plain query string.
     */
    private void loadSignMothed(String aicObtainSignInfoId) {
        String url;
        try {
            String encrypt = SystemUtil.getSharedString("paramsEncodeForApi");
            if (TextUtils.isEmpty(encrypt) || !SystemUtil.isContains(encrypt, TO_HANDLE_SIGN)) {
                if (!TextUtils.isEmpty(aicObtainSignInfoId)) {
                    url = server + "/wechat/toHandleSign.action?" +
                            "sendMsgId=" + sendMsgId +
                            "&randomCode=" + randomCode+
                            "&realNameRandomId=" + aicObtainSignInfoId;
                }else {
                    url = server + "/wechat/toHandleSign.action?sendMsgId=" + sendMsgId + "&randomCode=" + randomCode;
                }
            } else {
                // One timestamp is used for the JSON "time" field, the AES key and the plain time
                // parameter. For example, tmp 1000 gives the key "1000TOP" and appends
                // "&time=1000".
                long tmp = System.currentTimeMillis();
                JSONObject json = new JSONObject();
                json.put("time", tmp + "");
                json.put("sendMsgId", "" + sendMsgId);
                json.put("randomCode", "" + randomCode);
                if (!TextUtils.isEmpty(aicObtainSignInfoId)) {
                    json.put("realNameRandomId", "" + aicObtainSignInfoId);
                }
                String reqStr = AesUtils.encrypt(json.toString(), tmp + "TOP");
                // The AES output is URL-encoded so it can sit in the query string.
                reqStr = URLEncoder.encode(reqStr);
                url = server + "/wechat/toHandleSign.action?reqStr=" + reqStr + "&time=" + tmp;
            }
            LogUtil.e(url);
            webView.loadUrl(url);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AUTH_CODE) {
            switch (resultCode) {
                // After a successful certification the page is loaded with realNameRandomId. That
                // value is set only by getRealNameRandomIdAndStartSign, before any certification
                // is launched.
                case Constant.CERT_SUSS:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // 延时加载签名页
                    new Handler().postDelayed(() -> runOnUiThread(() -> loadSignMothed(realNameRandomId)),800);
                    break;
                case Constant.CERT_FAIL:
                    // On failure the message comes from the result intent when present, otherwise
                    // a default failure text is used.
                    String msg = null;
                    if (data != null) {
                        msg = data.getStringExtra("msg");
                    }
                    if (msg == null)
                        msg = "认证失败";
                    setResult(msg);
                    break;
                default:
                    // Any other result code, including a back press from the certification screen,
                    // is reported as cancelled.
                    setResult("认证取消");
                    break;
            }
        }
    }

    /**
     * Finishes with result code 0 and a "msg" extra. The verification chain's own failures use 99
     * instead, so the caller can tell the two apart.
     */
    private void setResult(String msg) {
        Intent intent = new Intent();
        intent.putExtra("msg", msg);
        setResult(0, intent);
        finish();
    }

    /**
     * Handles a message parsed from an intercepted page URL. Only method=success is acted on, and
     * its "code" value is returned to the caller as the activity result.
     */
    private void initMethods(HashMap<String, String> baseMap) {
        String method = baseMap.get("method");
        try {
            if ("success".equals(method)) {
                // The int overload of Activity.setResult is used here, not the private String one,
                // so no "msg" extra is attached.
                setResult(Integer.parseInt(baseMap.get("code")));
                finish();
            }
        }catch (Exception e) {
            // A missing or non-numeric "code" makes parseInt throw. The activity then finishes
            // without setting a result, so the caller receives the default RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from the layout before destroy() is called on it.
        rootView.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the WebView history and reads back the same keys onSaveInstanceState writes.
        webView.restoreState(savedInstanceState);
        sendMsgId = savedInstanceState.getString("sendMsgId");
        server = savedInstanceState.getString("server");
        phone = savedInstanceState.getString("phone");
        authed = savedInstanceState.getBoolean("authed", false);
        randomCode = savedInstanceState.getString("randomCode");
        name = savedInstanceState.getString("name");
        cerNo = savedInstanceState.getString("cerNo");
        cerType = savedInstanceState.getString("cerType");
        encryptedPhone = savedInstanceState.getString("encryptedPhone");
        encrTranFlag = savedInstanceState.getString("encrTranFlag");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sendMsgId", sendMsgId);
        outState.putString("server", server);
        outState.putString("phone", phone);
        outState.putString("randomCode", randomCode);
        outState.putBoolean("authed", authed);
        outState.putString("name",name);
        outState.putString("cerNo",cerNo);
        outState.putString("cerType",cerType);
        outState.putString("encryptedPhone", encryptedPhone);
        outState.putString("encrTranFlag", encrTranFlag);
        // The WebView's own state is saved into the same Bundle, after the fields.
        webView.saveState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses timers for every WebView in the process. onResume undoes it with
        // resumeTimers.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
}
