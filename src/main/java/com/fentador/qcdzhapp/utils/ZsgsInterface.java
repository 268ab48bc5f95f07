/*
 * Singleton entry point that a host app uses to open the business-registration module. It stores
 * its setup in shared preferences through SystemUtil: the server URL, the project name, the
 * esp_app flag, and a token plus login flag. getInstance must come first, because it sets
 * GsConfig.AREA, which initSp and initConfig pass on to CommonUtil. getUserInfo reads a user
 * record that another component saved, then posts it to the server; a reply with a token sets
 * "isLogin", and every navigation method checks that flag before starting its web activity.
 * goQrCode sends scanned text to one of two web activities, and isZsgsQrCodeContent decides
 * whether scanned text belongs to this module.
 */
package com.fentador.qcdzhapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fentador.qcdzhapp.bean.Api;
import com.fentador.qcdzhapp.bean.AppUserBean;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.config.GsConfig;
import com.fentador.qcdzhapp.main.view.SjMainActivity;
import com.fentador.qcdzhapp.web.view.AuthWebV4Activity;
import com.fentador.qcdzhapp.web.view.UpLoadWebView;
import com.fentador.qcdzhapp.web.view.WebViewActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工商的接口调用，其中provinces表示项目的区域
 */
public class ZsgsInterface {

    private static final String OLD_HOST_STR = "scheme://host";
    private static final String HOST_STR = "obrilio://sign";
    private static final String SENDMSGID_STR = "sendMsgId";//生意伙伴标识
    private static final String SIGN_FLAG3 = "signWay";
    private static final String ONLY_SCAN_FACE = "qrType=onlyScanFace";
    private static final String SIGN_VIDEO = "qrType=signVideo";
    private static final String BUSIID_STR = "busiId";//电子印章签署标识
    private static final String PAGENUM_STR = "pageNum";
    private static final String AUTH = "qrType=001";//工商授权码的类型
    //移动上传标识
    private static final String MOBILEUPLOAD = "mobileUpload";
    /**
     * 证件类型 1表示身份证
     */
    private static final String CERTYPE1 = "certype=1";
    /**
     * Matched as a raw substring like the other markers, so "zzlx=10" also matches text such as
     * "zzlx=100".
     */
    private static final String ZZLX1 = "zzlx=10";
    public static final String LOGIN_OUT_ACTION = "com.obrilio.esp.login.BROADCAST_LOGIN_OUT";
    public static final String ESP_SHARE_ACTION = "com.obrilio.esp.login.BROADCAST_ESP_SHARE";

    /**
     * OCR对接标识
     */
    private static final String OCR = "flag=imgUploadPlugin";
    /**
     * 对接天佑身份核查的标识
     */
    private static final String FLAG = "flag";
    /**
     * Checked only in initQrcode, as a plain substring of the scanned text.
     */
    private String signVideoFlag = "flag=signVideo";//工商视频签署标识
    //免签随机码标识
    private static final String RANDOM_CODE = "randomCode";
    /**
     * 工商身份证件号码标识
     */
    private static final String PAPERNUMBER = "paperNumber";
    //上传身份证标识
    private static final String UPLOADIDCARD = "upLoadIdCard";

    private static final String ONLY_FACE = "onlyFace";
    /**
     * v4授权标识
     */
    private static final String QR_AUTH_V4 = "authVersion=2";
    //定义个静态变量
    private static ZsgsInterface instance = null;

    //私有构造器
    private ZsgsInterface() {
    }

    //获取单例
    public static synchronized ZsgsInterface getInstance(String provinces) {
        // Only the first call stores provinces and resets GsConfig.isApp; later calls return the
        // existing instance and ignore their argument until release() clears it.
        if (instance == null) {
            GsConfig.AREA = provinces;
            GsConfig.isApp = false;
            instance = new ZsgsInterface();
        }
        return instance;
    }

    //跳转到返回项目首页
    public void startToQcdzhMain(Activity activity) {
        // "isLogin" becomes true only after getGsUserInfo's server reply carries a non-empty
        // token, so the login step must finish before any navigation works.
        if (SystemUtil.getSharedBoolean("isLogin", false)) {
            Intent intent = new Intent(activity, SjMainActivity.class);
            intent.putExtra("lauch", true);
            activity.startActivity(intent);
        } else {
            ToastUtil.getInstance().showMsg("获取用户信息失败，请重新登录后再试");
        }
    }

    //跳转到导办页面，type：表示导办的类型，id：业务id
    public void startToCompanyInfo(Activity activity, String type, String id) {
        if (SystemUtil.getSharedBoolean("isLogin", false)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            // The page URL is built by joining the stored serverUrl, Api.PROJECT_NAME and a fixed
            // path. The "tag" extra is what separates this entry from startToAlreadyCompanyInfo,
            // which opens the same page with "already".
            intent.putExtra("url", SystemUtil.getSharedString("serverUrl") + Api.PROJECT_NAME + "/wechatApp/tohtml.action");
            intent.putExtra("tag", "tagForsjhy");
            intent.putExtra("busiId", id);
            intent.putExtra("busiType", type);
            activity.startActivity(intent);
        } else {
            ToastUtil.getInstance().showMsg("获取用户信息失败，请重新登录后再试");
        }
    }

    //跳转到已办理业务的导办页面
    public void startToAlreadyCompanyInfo(Activity activity, String type, String id) {
        if (SystemUtil.getSharedBoolean("isLogin", false)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", SystemUtil.getSharedString("serverUrl") + Api.PROJECT_NAME + "/wechatApp/tohtml.action");
            intent.putExtra("tag", "already");
            intent.putExtra("busiId", id);
            intent.putExtra("busiType", type);
            activity.startActivity(intent);
        } else {
            ToastUtil.getInstance().showMsg("获取用户信息失败，请重新登录后再试");
        }
    }

    //保存代理企业信息
    public void saveSjAgentEnts(String type) {
        // Null and empty input both store an empty string, so the key is always overwritten, never
        // left with an old value.
        if (TextUtils.isEmpty(type)) {
            SystemUtil.setSharedString("sj_agent_ents", "");
        } else {
            SystemUtil.setSharedString("sj_agent_ents", type);
        }
        LogUtil.e("saveSjAgentEnts:" + SystemUtil.getSharedString("sj_agent_ents"));
    }

    /**
     * 跳转导办的入口
     *
     * @param activity
     * @param type     导办类型
     */
    public void goBusi(Activity activity, String type) {
        if (SystemUtil.getSharedBoolean("isLogin", false)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            // Unlike the two company-info entries, this sends only busiType, with no tag and no
            // busiId.
            intent.putExtra("url", SystemUtil.getSharedString("serverUrl") + Api.PROJECT_NAME + "/wechatApp/tohtml.action");
            intent.putExtra("busiType", type);
            activity.startActivity(intent);
        } else {
            ToastUtil.getInstance().showMsg("获取用户信息失败，请重新登录后再试");
        }
    }

    /**
     * 初始化IP地址（app）
     *
     * @param callback
     */
    public void initSp(final MessageCallback<String, String> callback) {
        // Fills serverUrl only when nothing is stored, so a URL written earlier by initConfig is
        // kept.
        if (TextUtils.isEmpty(SystemUtil.getSharedString("serverUrl"))) {
            SystemUtil.setSharedString("serverUrl", AppUtils.getInstance().getAppserver(GsConfig.AREA));
        }

        setEspFlagParams();

        // Whatever message CommonUtil returns is dropped; the caller only receives these fixed
        // success or failure strings.
        CommonUtil.getInstance().initConfig(GsConfig.AREA, new MessageCallback<String, String>() {
            @Override
            public void success(String message) {
                callback.success("初始化成功");
            }

            @Override
            public void fail(String message) {
                callback.fail("初始化失败");
            }
        });
    }

    /**
     * 配置server的地址及项目名称（app）
     *
     * @param serverUrl 登录域名
     * @param Area      项目名称
     * @param callback  初始化完成后回调方法，里面包含回调的提示信息
     */
    public void initConfig(String serverUrl, String Area, final MessageCallback<String, String> callback) {
        // Unlike initSp, this always overwrites serverUrl and does not set the esp_app flag.
        SystemUtil.setSharedString("serverUrl", serverUrl);
        //这边要保存项目的名称
        if (!TextUtils.isEmpty(Area) && Area.length() > 1) {
            Area = Area + "/";
        }
        SystemUtil.setSharedString("project_name", Area);

        CommonUtil.getInstance().initConfig(GsConfig.AREA, new MessageCallback<String, String>() {
            @Override
            public void success(String message) {
                callback.success("初始化成功");
            }

            @Override
            public void fail(String message) {
                callback.fail("初始化失败");
            }
        });
    }

    /**
     * 设置esp入口参数
     */
    public void setEspFlagParams() {
        SystemUtil.setSharedBoolean("esp_app", true);
    }

    /**
     * 获取esp用户信息
     *
     * @param context
     */
    public void getUserInfo(Context context) {
        String key = "share_preferences_esp_name";
        // Reads from its own preferences file, named by key, rather than the one SystemUtil uses.
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String userStr = preferences.getString("userInfo", "");

        LogUtil.e("获取到的用户信息：" + userStr);
        Gson gson = new Gson();
        AppUserBean userBean;
        // If nothing is stored, Gson returns null for the empty string and getBody throws; that
        // and any other parse error lands in the catch, so no request is sent and the login state
        // is left as it was.
        try {
            userBean = gson.fromJson(userStr, AppUserBean.class);
            getGsUserInfo(userBean.getBody().getUser());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("获取用户信息失败");
        }
    }

    /**
     * 根据扫码的内容判断是哪一种情况，然后跳转到对应页面处理
     *
     * @param activity
     * @param content
     */

    public void goQrCode(Activity activity, String content) {
        // Text with "authVersion=2" goes to AuthWebV4Activity under the "url" key. All other text
        // goes to UpLoadWebView under "content", with byte-order-mark characters removed first. A
        // null content throws here.
        if (content.contains(QR_AUTH_V4)) {
            Intent intent = new Intent(activity, AuthWebV4Activity.class);
            intent.putExtra("url", content);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, UpLoadWebView.class);
            intent.putExtra("content", content.toString().replace("\ufeff", ""));
            activity.startActivity(intent);
        }

    }


    /**
     * 是否是可以交易码的二维码
     *
     * @param content
     * @return
     */

    public boolean isZsgsQrCodeContent(String content) {

        // Plain substring tests, so any text containing "http" passes at once. Text that reaches
        // initQrcode from here therefore contains no "http", and of its link test only the "file"
        // case can apply.
        boolean isQcdzhQrCode = content.contains("http") || content.contains("bjca") || content.contains(PAPERNUMBER) ||
                content.contains("businessNo") || content.contains("sxqm") ||
                content.contains("smca") || content.contains("flag=xinan") || content.contains("gajgrz") || content.contains("uploadIdCard")
                || (content.contains("uId") && content.contains("pId") && content.contains("bu"))
                || content.contains("effDate")
                || content.contains(UPLOADIDCARD) || content.contains(OCR) || (content.contains(SENDMSGID_STR) && content.contains(SIGN_FLAG3));

        if (isQcdzhQrCode) {
            return isQcdzhQrCode;
        } else {
            return initQrcode(content);
        }

    }

    /**
     * 判断新接口生成的二维码是否符合规则
     *
     * @param str
     */
    private boolean initQrcode(String str) {
        boolean param = false;
        if (str.contains("http://") || str.contains("https://") || str.contains("file")) {
            // 含证件号、pId或移动上传标识的链接交由下方规则判断
            if (!(str.contains(PAPERNUMBER) || str.contains("pId") || (str.contains(MOBILEUPLOAD) && str.contains(ZZLX1)) && !str.contains(CERTYPE1))) {
                param = true;
            }
        }
        //工商身份核查
        if (str.contains(AUTH)) {
            return true;
        }
        //仅扫脸的二维码
        if (str.contains(ONLY_SCAN_FACE)) {
            return true;
        }
        // An OCR-flagged upload is turned away here, but it is still accepted by the OCR rule a
        // few lines down.
        if (str.contains(MOBILEUPLOAD) && str.contains(ZZLX1) && !str.contains(CERTYPE1) && !str.contains(OCR)) {
            return true;
        }
        //电子签章和视频见证的规则
        if (str.contains(signVideoFlag)) {
            return true;
        }
        //判断是否是Ocr识别的二维码
        if (str.contains(OCR)) {
            return true;
        }

        //天佑身份核查二维码标识
        if (str.contains(PAPERNUMBER) && str.contains(FLAG)) {
            return true;
        }

        //工商二维码扫描生意伙伴
        if (str.contains(SENDMSGID_STR) && str.contains(SIGN_FLAG3)) {
            return true;
        }
        //电子印章
        if (str.contains(BUSIID_STR) && str.contains(PAGENUM_STR)) {
            return true;
        }

        //免签
        if (str.contains(RANDOM_CODE) && str.contains(SIGN_VIDEO)) {
            return true;
        }

        return param;
    }

    /**
     * Builds the form sent to the "menHuUserFace" endpoint. userName is always added, even when
     * null; the other fields are added only when they are non-empty.
     */
    private void getGsUserInfo(AppUserBean.BodyBean.UserBean userBean) {
        String username = userBean.getUsername();
        String elePaperNumber = userBean.getElepapernumber();
        String eleName = userBean.getElename();
        String phone = userBean.getTel();
        String eleType = userBean.getElepaper();

        String url = AppUtils.getInstance().getUrl("menHuUserFace");

        final HashMap params = new HashMap<>(4);
        params.put("userName", username);
        if (!TextUtils.isEmpty(eleName)) {
            params.put("elename", eleName);
        }

        if (!TextUtils.isEmpty(elePaperNumber)) {
            params.put("elepapernumber", elePaperNumber);
        }
        if (!TextUtils.isEmpty(eleType)) {
            params.put("elepaper", eleType);
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("tel", phone);
        }
        LogUtil.e("获取到全程电子化的登录：" + url);
        // Handler(Callback) binds to the calling thread's Looper, so getUserInfo must run on a
        // thread that has one, normally the main thread.
        AppUtils.getInstance().doVolley(url, params, new Handler(msg -> {
            String result = msg.getData().getString("value");
            LogUtil.e("url：" + url);
            // 返回内容含token，只记录状态
            LogUtil.e("获取到全程电子化的用户信息，状态：" + msg.what);
            // A what value of 1 is treated as success and the result is parsed as JSON. When the
            // token is empty, nothing is stored and isLogin keeps its old value. entUser is stored
            // as the raw string from the reply.
            if (msg.what == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String token = jsonObject.optString("token");
                    String entUser = jsonObject.optString("entUser");

                    if (!TextUtils.isEmpty(token)) {
                        //缓存到全局
                        SystemUtil.setSharedString("token", token);
                        SystemUtil.setSharedString("user", entUser);
                        SystemUtil.setSharedBoolean("isLogin", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Returning true marks the message as handled, so the Handler does not pass it on to
            // handleMessage.
            return true;
        }));

    }

    /**
     * 对象销毁
     */
    public void release() {
        // Only the static reference is cleared; stored preferences stay. The next getInstance call
        // builds a new instance and sets GsConfig.AREA and isApp again.
        if (instance != null) {
            instance = null;
        }
    }
}
