/*
 * Runs the network steps that activate a signing user on this device and reports the outcome to
 * SignetCoreApiActivity. A run starts with regWithAuthCode or activeDevice, which fetch an id, an
 * access token and a cert policy. If the policy asks for a live check, getLiveToken hands a token
 * to the activity and liveCompareFace continues afterwards; otherwise the activity is told at once
 * through onDeviceActivated. The activity then calls activeUser, whose reply feeds
 * requestCertificates, which stores the issued certificates in CertStore and ends in
 * deliverResult. The steps share msspId, accessToken, certPolicies, pin, randomPin and
 * pinRequired, so they must run in that order on one instance. Most failures go to returnError,
 * while two server codes show a dialog instead.
 */
package cn.org.bjca.signet.component.core.activation;

import android.text.TextUtils;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.ActiveCodeBean;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseInfo;
import cn.org.bjca.signet.component.core.bean.params.UserInfo;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveDeviceRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveDeviceResponse;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveUserRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveUserResponse;
import cn.org.bjca.signet.component.core.bean.protocols.GetAppConfigRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetAppConfigResponse;
import cn.org.bjca.signet.component.core.bean.protocols.GetLiveTokenRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetLiveTokenResponse;
import cn.org.bjca.signet.component.core.bean.protocols.LiveCompareFaceRequest;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.bean.protocols.ReActiveRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ReActiveResponse;
import cn.org.bjca.signet.component.core.bean.protocols.RegWithAuthCodeResponse;
import cn.org.bjca.signet.component.core.bean.protocols.RegwithAuthCodeRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserReqCertRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserReqCertResponse;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.QrGeneralResult;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.config.StoreDefaults;
import cn.org.bjca.signet.component.core.exception.ComponentException;
import cn.org.bjca.signet.component.core.platform.AppConfig;
import cn.org.bjca.signet.component.core.platform.Base64Codec;
import cn.org.bjca.signet.component.core.platform.CertRequestUtil;
import cn.org.bjca.signet.component.core.platform.DeviceUtils;
import cn.org.bjca.signet.component.core.platform.DialogUtil;
import cn.org.bjca.signet.component.core.platform.HttpUtils2;
import cn.org.bjca.signet.component.core.platform.JsonUtil;
import cn.org.bjca.signet.component.core.platform.PinEncoder;
import cn.org.bjca.signet.component.core.store.CertStore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivationManager {

    /**
     * Set from the parsed APP_POLICY in the register or activate-device reply. activeUser,
     * requestCertificates and liveCompareFace all loop over it, so none of them can run before one
     * of those replies has arrived.
     */
    private List<CertPolicy> certPolicies;

    /**
     * Server-assigned user id, filled in by a successful register or activate-device reply and
     * used as the CertStore key for everything saved after certificate issue.
     */
    private String msspId;

    /**
     * Token from the register or activate-device reply, sent with every later request (live token,
     * face compare, user activation, certificate request).
     */
    private String accessToken;

    private String userName;

    private String userMobile;

    /**
     * 16-character value made fresh on each activeUser call and used as the auth password for
     * policies that are not USE_PIN. requestCertificates reads the same field, so the P10 step
     * uses the value the cert params were built with, and it is saved under _RANDOM_PIN once issue
     * succeeds.
     */
    private String randomPin;

    /**
     * PIN given to the constructor; activeUser replaces it with its own argument only when
     * pinRequired has been turned off.
     */
    private String pin;

    /**
     * Starts true and is turned off once any policy is USE_PIN while pin is empty. Example:
     * constructor pin "" and one USE_PIN policy gives false, so activeUser takes the PIN passed to
     * it instead of keeping the empty one.
     */
    private boolean pinRequired = true;

    private final CertStore certStore;

    /**
     * Stays null if the constructor could not read device info; regWithAuthCode, activeDevice and
     * reActive test for this before building a request.
     */
    private DeviceInfo deviceInfo;

    /**
     * Operation code that chooses the result type in deliverResult and enables the dialog branch
     * in activeDevice for 1105.
     */
    private final int activeType;

    private final String appId;

    private final SignetCoreApiActivity activity;

    /**
     * Shows progress right away; later steps dismiss it only when the user has to act. If reading
     * device info fails, the error is reported but the object is still built, with deviceInfo left
     * null; the requests that would send it then return at once.
     */
    public ActivationManager(SignetCoreApiActivity activity,int activeType,String pin) {
        activity.showProgress();
        this.activity = activity;
        this.activeType = activeType;
        this.pin = pin;
        appId = AppConfig.getValue(activity, "APP_ID");
        certStore = CertStore.getInstance(activity);
        try {
            deviceInfo = DeviceUtils.getDeviceInfo(activity);
        } catch (ComponentException e) {
            e.printStackTrace();
            activity.returnError("0x12200000",e.getMessage());
        }
    }


    /**
     * Second issuing step, reached only from a successful user activation with the server's
     * per-user params. It builds one P10 request per COORDINATION policy into p10Map, posts them
     * all in one request, and on success rebuilds this user's CertStore entries before moving on
     * to deliverResult.
     */
    private void requestCertificates(Map<String, String> certParams){
        try {
            Map<String, String> p10Map = new HashMap<>();
            for (CertPolicy cert : certPolicies){
                if (cert.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    String authPin = "";
                    // Must pick the same password as activeUser did for this policy, since both
                    // the cert params and the P10 are built with it.
                    if (cert.getUsePINPolicy().equalsIgnoreCase("USE_PIN")){
                        //设置申请证书授权码密码策略
                        authPin = pin;
                    } else {
                        //随机码作为申请证书授权码密码
                        authPin = randomPin;
                    }
                    // Adds the request for this policy into p10Map, which is then sent as a whole
                    // in the request below.
                    CertRequestUtil.buildP10(
                            activity,
                            msspId,
                            authPin,
                            certParams,
                            cert,
                            p10Map);
                }
            }

            UserReqCertRequest request = new UserReqCertRequest();
            request.setVersion("2.0");
            request.setAccessToken(accessToken);
            request.setP10Map(p10Map);
            HttpUtils2.post(activity, "m2/reqcert", request, UserReqCertResponse.class, new ResponseCallback<UserReqCertResponse>() {
                @Override
                public void onSuccess(UserReqCertResponse responseBase) {
                    // Only errCode "0" leads to storing; any other code is passed straight to
                    // returnError and nothing is written.
                    if (responseBase.getErrCode().equalsIgnoreCase("0")) {
                        try {
                            // Clears anything already held under this id before writing, so the
                            // entries below replace an earlier activation rather than merging with
                            // it.
                            certStore.removeUser(msspId);
                            certStore.put(msspId, "_RANDOM_PIN", randomPin);
                            // keys and values are paired by index, so values needs at least as
                            // many entries as keys.
                            for (int i = 0; i < StoreDefaults.keys.size(); i++) {
                                String key = StoreDefaults.keys.get(i);
                                String value = StoreDefaults.values.get(i);
                                certStore.put(msspId, key, value);
                            }
                            // Stored first from the activation reply; the ENA_ branch below may
                            // overwrite it with the certificate's common name.
                            certStore.put(msspId, "_USER_NAME", userName);
                            Map<String, String> certMap = responseBase.getCerts();

                            /*证书存储*/
                            int flag =0;
                            for (CertPolicy cert : certPolicies){
                                if (cert.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                                    String cacheKey = "";
                                    // Any algorithm other than "RSA" is filed under the SM2 keys,
                                    // and any sign type other than "SIGN" gets the AUTH key.
                                    // Example: RSA with SIGN gives _RSA_SIGN_CERT, and SM2 with
                                    // ENC gives _SM2_AUTH_CERT.
                                    if (cert.getAlgoPolicy().equalsIgnoreCase("RSA")){
                                        //RSA 证书
                                        if (cert.getSignType().equalsIgnoreCase("SIGN")){
                                            //签名证书
                                            cacheKey = "_RSA_SIGN_CERT";
                                        } else {
                                            //加密证书
                                            cacheKey = "_RSA_AUTH_CERT";
                                        }
                                    } else {
                                        //SM2 证书
                                        if (cert.getSignType().equalsIgnoreCase("SIGN")){
                                            //签名证书
                                            cacheKey = "_SM2_SIGN_CERT";
                                        } else {
                                            //加密证书
                                            cacheKey = "_SM2_AUTH_CERT";
                                        }
                                    }
                                    // Only for ids containing "ENA_", the first certificate's
                                    // subject CN becomes the user name, both in the field used by
                                    // deliverResult and in the store.
                                    if(msspId.contains("ENA_")&&flag==0){
                                        Map<String,String> subjectFields=new HashMap<>();
                                        // The certificate is looked up by the policy id and
                                        // arrives Base64 encoded; it is decoded and parsed as
                                        // X.509 to read its subject.
                                        InputStream inSign = new ByteArrayInputStream(Base64Codec.decode(certMap.get(cert.getId())));
                                        CertificateFactory cf = CertificateFactory.getInstance("X.509");
                                        X509Certificate x509Cert =(X509Certificate)cf.generateCertificate(inSign);
                                        String subjectDN = x509Cert.getSubjectDN().getName();
                                        // Splits the DN on commas and each part on "=". Example:
                                        // "CN=X,O=Y" gives CN→X and O→Y, while a part with no "="
                                        // maps to an empty string.
                                        String[] array = subjectDN.split(",");
                                        for(String cell : array){
                                            String[] child = cell.split("=");
                                            if(child.length==1){
                                                subjectFields.put(child[0],"");
                                            }else {
                                                subjectFields.put(child[0],child[1]);
                                            }
                                        }
                                        userName = subjectFields.get("CN");
                                        certStore.put(msspId, "_USER_NAME", subjectFields.get("CN"));
                                        flag=1;
                                    }

                                    certStore.put(msspId, cacheKey, certMap.get(cert.getId()));
                                }
                            }
                            // Fingerprint entries start blank and privacy-read status starts as
                            // "true" for the freshly stored user.
                            certStore.put(msspId, "_FINGER_ENC_RESULT", "");
                            certStore.put(msspId, "_FINGER_IV", "");
                            certStore.put(msspId, "_PRIVACY_READ_STATUS", "true");
                        } catch (Exception e) {
                            activity.returnError("0x12200000",e.getMessage());
                            return;
                        }

                        // Reached only after every store write above has succeeded.
                        deliverResult();
                    } else {
                        activity.returnError(responseBase.getErrCode(), responseBase.getErrMsg());
                    }
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    activity.returnError(errCode, errMsg);
                }
            });
        } catch (Exception e){
            activity.returnError("0x12200000",e.getMessage());
        }
    }

    /**
     * Starts the live check when the policy asks for it. On success the progress is hidden and the
     * activity gets the token and transaction id; the activity is then expected to call
     * liveCompareFace with that transaction id.
     */
    private void getLiveToken (){
        GetLiveTokenRequest request = new GetLiveTokenRequest();
        request.setLivenessChannel("KS");
        request.setAccessToken(accessToken);

        HttpUtils2.post(activity, "/m2/getLiveToken", request, GetLiveTokenResponse.class, new ResponseCallback<GetLiveTokenResponse>() {
            @Override
            public void onSuccess(GetLiveTokenResponse responseBase) {
                if ("0".equals(responseBase.getErrCode())) {
                    activity.dismissProgress();
                    activity.startLiveCheck(responseBase.getToken(), responseBase.getTransId());
                } else {
                    activity.returnError(responseBase.getErrCode(), responseBase.getErrMsg());
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
    }

    /**
     * Last step after certificates are stored: AutoLogin signs in with msspId, and on success the
     * result object chosen by activeType goes back through returnResult.
     */
    private void deliverResult() {
        new AutoLogin(activity, msspId, new AuthCallback() {
            @Override
            public void onSuccess(String accessToken) {
                SignetBaseResult baseResult;
                // 1101 to 1103 return a RegisterResult with id, name and mobile; 1104 and 1105
                // return a FindBackUserResult with the id only; 1207 wraps a RegisterResult in a
                // QrGeneralResult.
                switch (activeType) {
                    case 1101:
                    case 1102:
                    case 1103:
                        RegisterResult registerResult = new RegisterResult();
                        baseResult = registerResult;
                        registerResult.setMsspID(msspId);
                        registerResult.setUserName(userName);
                        registerResult.setUserMobile(userMobile);
                        break;
                    case 1104:
                    case 1105:
                        FindBackUserResult findBackUserResult = new FindBackUserResult();
                        baseResult = findBackUserResult;
                        findBackUserResult.setMsspID(msspId);
                        break;
                    case 1207:
                        QrGeneralResult qrGeneralResult = new QrGeneralResult();
                        baseResult = qrGeneralResult;
                        RegisterResult registResult = new RegisterResult();
                        registResult.setMsspID(msspId);
                        registResult.setUserName(userName);
                        registResult.setUserMobile(userMobile);
                        qrGeneralResult.setRegisterResult(registResult);
                        break;
                    default:
                        // Any other activeType ends here without calling returnResult or
                        // returnError.
                        return;
                }
                activity.returnResult(baseResult);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                activity.returnError(errorCode, errorMsg);
            }
        }).start();
    }

    /**
     * Standalone request that shares none of the activation state; on success the app config goes
     * to the activity's onAppConfig and the progress is hidden.
     */
    public void getAppConfig() {
        GetAppConfigRequest request = new GetAppConfigRequest();
        request.setAppId(appId);

        HttpUtils2.post(activity, "m2/getappconfig", request, GetAppConfigResponse.class, new ResponseCallback<GetAppConfigResponse>() {
            @Override
            public void onSuccess(GetAppConfigResponse responseBase) {
                if ("0".equals(responseBase.getErrCode())) {
                    activity.dismissProgress();
                    activity.onAppConfig(responseBase.getAppConfig());
                } else {
                    activity.returnError(responseBase.getErrCode(), responseBase.getErrMsg());
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
    }



    /**
     * Registers using a JSON activation code. Its reply fills the same fields as activeDevice, and
     * the flow continues with either the live check or onDeviceActivated.
     */
    public void regWithAuthCode(String ciphertext) {
        if (deviceInfo == null) return; // the constructor has already reported the failure
        RegwithAuthCodeRequest request = new RegwithAuthCodeRequest();
        request.setAppId(appId);
        request.setDeviceInfo(deviceInfo);

        ActiveCodeBean activeCodeBean = JsonUtil.fromJson(ciphertext, ActiveCodeBean.class);
        // ENTERPRISE only when operType is ActiveEnterprise or ActiveEnterpriseOperator, ignoring
        // case; otherwise, including when the JSON does not parse, PERSONAL. Example:
        // {"operType":"activeenterprise"} gives ENTERPRISE.
        request.setUserType(activeCodeBean != null && (activeCodeBean.getOperType().equalsIgnoreCase("ActiveEnterprise") ||
                activeCodeBean.getOperType().equalsIgnoreCase("ActiveEnterpriseOperator")) ? "ENTERPRISE" : "PERSONAL");
        //将json字符串base64编码
        request.setAuthCode(activeCodeBean != null ? Base64Codec.encode(JsonUtil.toJson(activeCodeBean).getBytes()) : "");

        HttpUtils2.post(activity, "m2/regwithauthcode", request, RegWithAuthCodeResponse.class, new ResponseCallback<RegWithAuthCodeResponse>() {
            @Override
            public void onSuccess(RegWithAuthCodeResponse responseBase) {
                if ("0".equals(responseBase.getErrCode())) {
                    msspId = responseBase.getMsspID();
                    accessToken = responseBase.getAccessToken();
                    userName = responseBase.getName();
                    userMobile = responseBase.getMobile();
                    // The raw policy JSON is saved under APP_POLICY before it is parsed here.
                    AppConfig.putValue(activity, "APP_POLICY", responseBase.getAppPolicy());

                    AppPolicy appPolicy = JsonUtil.fromJson(responseBase.getAppPolicy(), AppPolicy.class);
                    certPolicies = appPolicy.getCertPolicys();

                    boolean isLiveCheck = appPolicy.isMobileLiveCheck();
                    if (!isLiveCheck){

                        activity.dismissProgress();

                        //判断是自动生成pin还是用户生成pin  true表示自动生成
                        for(CertPolicy cert : certPolicies){
                            // Only USE_PIN policies with an empty constructor pin turn pinRequired
                            // off; the loop stops at the first match.
                            if(cert.getUsePINPolicy().equalsIgnoreCase("USE_PIN") && TextUtils.isEmpty(pin)){
                                pinRequired = false;
                                break;
                            }
                        }

                        // Hands control back to the activity, which collects what is needed and
                        // calls activeUser.
                        activity.onDeviceActivated(pinRequired, userMobile);

                    }else {
                        getLiveToken();
                    }

                } else {
                    activity.returnError(responseBase.getErrCode(), responseBase.getErrMsg());
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
    }

    /**
     * Builds the per-policy cert params and sends user activation. The msspId argument and
     * this.msspId are both passed to buildCertParams. Needs accessToken and certPolicies from an
     * earlier register or activate-device reply.
     */
    public void activeUser(String msspId, String pin) {
        activity.showProgress();
        //当自动生成pin的时候，最后在上面存储的pin进行PinEncoder加密
        try {
            String userPin;
            // The argument only replaces the stored PIN when pinRequired is false; otherwise the
            // constructor's PIN is kept and the argument is not used.
            if(!pinRequired){
                this.pin = pin;
            }
            userPin = this.pin;

            // The chosen PIN is encoded before it is sent as encPin4Back.
            String encPin = PinEncoder.encode(userPin);

            ActiveUserRequest request = new ActiveUserRequest();
            request.setAccessToken(accessToken);
            request.setEncPin4Back(encPin);
            Map<String, String> p10Map = new HashMap<>();
            //生成随机授权码
            randomPin = CertRequestUtil.randomString(16);
            for (CertPolicy cert : certPolicies){
                if (cert.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    String authPin = "";
                    // USE_PIN policies are protected by the user's PIN, all other COORDINATION
                    // policies by randomPin.
                    if (cert.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                        //设置申请证书授权码密码策略
                        authPin = this.pin;
                    } else {
                        //随机码作为申请证书授权码密码
                        authPin = randomPin;
                    }
                    CertRequestUtil.buildCertParams(
                            activity,
                            msspId,
                            authPin,
                            this.msspId,
                            p10Map,
                            cert);
                }
            }
            request.setCertParams(p10Map);

            HttpUtils2.post(activity, "m2/useractive", request, ActiveUserResponse.class, new ResponseCallback<ActiveUserResponse>() {
                @Override
                public void onSuccess(ActiveUserResponse responseBase) {
                    // Success passes the server's user-activation result to the certificate
                    // request step.
                    if ("0".equalsIgnoreCase(responseBase.getErrCode())) {
                        requestCertificates(responseBase.getUserActiveResult());
                    } else if("0x80001012".equalsIgnoreCase(responseBase.getErrCode())) {
                        activity.dismissProgress();
                        DialogUtil.showMessage(activity, responseBase.getErrMsg(), null);
                    } else {
                        activity.returnError(responseBase.getErrCode(), responseBase.getErrMsg());
                    }
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    activity.returnError(errCode, errMsg);
                }
            });
        } catch (Exception e) {
            activity.returnError("0x12200000",e.getMessage());
        }
    }

    /**
     * Activates from identity details instead of a code. A non-empty org makes it an ENTERPRISE
     * request carrying the org; an empty or null org makes it PERSONAL.
     */
    public void activeDevice(String name, String idCard, String idCardType, String org) {
        if (deviceInfo == null) return; // the constructor has already reported the failure
        ActiveDeviceRequest request = new ActiveDeviceRequest();
        request.setAppId(appId);
        request.setDeviceInfo(deviceInfo);

        UserInfo userInfo = new UserInfo();
        userInfo.setName(name);
        userInfo.setIdCard(idCard);
        userInfo.setIdCardType(idCardType);
        request.setUserInfo(userInfo);

        if (TextUtils.isEmpty(org)) {
            request.setUserType("PERSONAL");
        } else {
            request.setUserType("ENTERPRISE");
            EnterpriseInfo enterpriseInfo = new EnterpriseInfo();
            enterpriseInfo.setORG(org);
            request.setEnterpriseInfo(enterpriseInfo);
        }

        HttpUtils2.post(activity, "m2/activedevice", request, ActiveDeviceResponse.class, new ResponseCallback<ActiveDeviceResponse>() {
            @Override
            public void onSuccess(ActiveDeviceResponse responseBase) {
                if ("0".equals(responseBase.getErrCode())) {
                    msspId = responseBase.getMsspID();
                    accessToken = responseBase.getAccessToken();
                    // The user name comes from the name argument, not from the reply.
                    userName = name;
                    userMobile = responseBase.getMobile();
                    AppConfig.putValue(activity, "APP_POLICY", responseBase.getAppPolicy());

                    AppPolicy appPolicy = JsonUtil.fromJson(responseBase.getAppPolicy(), AppPolicy.class);
                    certPolicies = appPolicy.getCertPolicys();

                    boolean isLiveCheck = appPolicy.isMobileLiveCheck();
                    if (!isLiveCheck){
                        activity.dismissProgress();

                        //判断是自动生成pin还是用户生成pin  true表示自动生成
                        for(CertPolicy cert : certPolicies){
                            if(cert.getUsePINPolicy().equalsIgnoreCase("USE_PIN") && TextUtils.isEmpty(pin)){
                                pinRequired = false;
                                break;
                            }
                        }

                        activity.onDeviceActivated(pinRequired, userMobile);

                    }else {
                        getLiveToken();
                    }

                } else if (responseBase.getErrCode().equalsIgnoreCase("0x80001003") && activeType == 1105) {
                    activity.dismissProgress();
                    DialogUtil.showMessage(activity, responseBase.getErrMsg(), null);
                } else {
                    activity.returnError(responseBase.getErrCode(), responseBase.getErrMsg());
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
    }

    /**
     * Sends the current msspId with device info. Success only hides the progress and reports
     * nothing more to the activity.
     */
    public void reActive() {
        if (deviceInfo == null) return; // the constructor has already reported the failure
        ReActiveRequest request = new ReActiveRequest();
        request.setAppId(appId);
        request.setDeviceInfo(deviceInfo);
        request.setMsspID(msspId);

        HttpUtils2.post(activity, "m2/reactive", request, ReActiveResponse.class, new ResponseCallback<ReActiveResponse>() {
            @Override
            public void onSuccess(ReActiveResponse responseBase) {
                if ("0".equals(responseBase.getErrCode())) {
                    activity.dismissProgress();
                } else {
                    activity.returnError(responseBase.getErrCode(), responseBase.getErrMsg());
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
    }

    /**
     * Continues after the activity's live check using the transaction id from getLiveToken. On
     * success it applies the same pinRequired check as the non-live path and then calls
     * onDeviceActivated, so both paths reach activeUser the same way.
     */
    public void liveCompareFace(String transId) {
        LiveCompareFaceRequest request = new LiveCompareFaceRequest();
        request.setAccessToken(accessToken);
        request.setTransId(transId);

        HttpUtils2.post(activity, "/m2/liveCompareFace", request, MsspResponseBase.class, new ResponseCallback<MsspResponseBase>() {
            @Override
            public void onSuccess(MsspResponseBase responseBase) {
                if ("0".equals(responseBase.getErrCode())) {
                    activity.dismissProgress();
                    //判断是自动生成pin还是用户生成pin  true表示自动生成
                    for(CertPolicy cert : certPolicies){
                        if(cert.getUsePINPolicy().equalsIgnoreCase("USE_PIN") && TextUtils.isEmpty(pin)){
                            pinRequired = false;
                            break;
                        }
                    }

                    activity.onDeviceActivated(pinRequired, userMobile);

                } else {
                    activity.returnError(responseBase.getErrCode(), responseBase.getErrMsg());
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
    }

}
