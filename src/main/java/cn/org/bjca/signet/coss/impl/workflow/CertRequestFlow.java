/*
 * Registers this device with an activation code read from a QR scan, then has the server create
 * keys and issue certificates for it. regWithAuthCode or regWithUserInfo decodes the code and
 * posts the registration. Its response fills regData and certPolicies, which genKey, requestCert
 * and storeCertData all read, so registration must succeed first. genKey runs at once when a PIN
 * was given, otherwise only when called with the PIN the activity asks for. The genkey response
 * feeds requestCert, which signs each item and posts reqcert. storeCertData then saves
 * certificates and randoms under (msspId, appId), and every outcome ends in activity.returnError
 * or returnResult.
 */
package cn.org.bjca.signet.coss.impl.workflow;

import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.callback.ResponseCallback;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.ActiveCodeBean;
import cn.org.bjca.signet.coss.impl.bean.CossQRContent;
import cn.org.bjca.signet.coss.impl.bean.CossQrIdContent;
import cn.org.bjca.signet.coss.impl.bean.protocol.CertPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossAppPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossGenKeyRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossGenKeyResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossRegWithUserInfoRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossRegwithAuthCodeRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.GenKeyData;
import cn.org.bjca.signet.coss.impl.bean.protocol.GenKeyParams;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeData;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeResponse;
import cn.org.bjca.signet.coss.impl.storage.KeyValueStore;
import cn.org.bjca.signet.coss.impl.exception.CertFlowException;
import cn.org.bjca.signet.coss.impl.util.CertStateHelper;
import cn.org.bjca.signet.coss.impl.util.CryptoUtil;
import cn.org.bjca.signet.coss.impl.util.DeviceInfo2;
import cn.org.bjca.signet.coss.impl.util.HttpClient;
import cn.org.bjca.signet.coss.impl.util.JsonUtil;
import cn.org.bjca.signet.coss.impl.util.LocalStorage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CertRequestFlow {

    private SignetCossApiActivity activity;
    private String qrContent;
    private String pin;
    private String imei;
    /**
     * Chooses the step after registration: true sends a successful registration straight into
     * genKey with the given PIN, false stops at the activity's PIN screen.
     */
    private boolean hasPin = false;
    /**
     * Read once from CossApiCore; together with msspId it is the namespace for every KeyValueStore
     * value written here.
     */
    private final String appId;
    private RegWithAuthCodeData regData;// 注册接口返回的数据
    private List<CertPolicy> certPolicies;// 应用策略中的证书策略

    /**
     * Progress is shown before anything else. If reading the device id fails, the error is
     * returned but the object is still built with imei null; both registration methods return
     * early on that.
     */
    public CertRequestFlow(SignetCossApiActivity activity, String qrContent, String pin) {
        activity.showProgress();
        this.activity = activity;
        this.qrContent = qrContent;
        this.pin = pin;
        this.appId = CossApiCore.getInstance().getAppId();
        // Only a non-empty PIN counts, so null and "" both leave hasPin false.
        if (!TextUtils.isEmpty(pin)) {
            hasPin = true;
        }
        try {
            imei = DeviceInfo2.getImei(activity);
        } catch (PkiException e) {
            e.printStackTrace();
            this.activity.returnError("0x12200000", e.getMessage());
        }
    }

    /**
     * keys holds, per policy id, the random that genKey used. The derived key is rebuilt from the
     * same imei, random and pin, so it matches the one whose client secret genKey sent. Each
     * item's hash is signed with its signParam, and the result is posted to reqcert.
     */
    private void requestCert(final HashMap<String, byte[]> keys, final GenKeyData data) {
        Gson gson = new Gson();
        List<GenKeyParams> paramsList = gson.fromJson(data.getData(), new TypeToken<List<GenKeyParams>>() {
        }.getType());
        try {
            for (GenKeyParams params : paramsList) {
                // 由设备标识、随机数和PIN派生密钥
                byte[] derivedKey = CryptoUtil.deriveKey(imei.getBytes(), keys.get(params.getId()), pin.getBytes());
                // 计算ClientSign
                byte[][] signatureParts = CryptoUtil.sign(Base64.decode(params.getSignParam(), Base64.NO_WRAP), derivedKey, Base64.decode(params.getHash(), Base64.NO_WRAP));
                // ClientSign is three Base64 parts joined by semicolons, e.g. "AAA;BBB;CCC".
                // SignFlow builds the same format at sign time.
                String clientSign = Base64.encodeToString(signatureParts[0], Base64.NO_WRAP) + ";"
                        + Base64.encodeToString(signatureParts[1], Base64.NO_WRAP) + ";"
                        + Base64.encodeToString(signatureParts[2], Base64.NO_WRAP);
                params.setClientSign(clientSign);
            }
        } catch (PkiException e) {
            e.printStackTrace();
            activity.returnError("0x12200000", e.getMessage());
            return;
        }
        CossGenKeyRequest genKeyRequest = new CossGenKeyRequest();
        genKeyRequest.setData(JsonUtil.toJson(paramsList));
        // The access token comes from the registration response held in regData.
        genKeyRequest.setAccessToken(regData.getAccessToken());
        HttpClient.post("/mobile/v1/reqcert", genKeyRequest, CossGenKeyResponse.class, new ResponseCallback<CossGenKeyResponse>() {
            @Override
            public void onSuccess(CossGenKeyResponse response) {
                int status = response.getStatus();
                if (status != 200) {
                    activity.returnError(String.valueOf(status), response.getMessage());
                    return;
                }

                // A non-empty list goes on to storage together with the keyId from the genkey
                // response. An empty list is reported as a server data error.
                List<GenKeyParams> list = JsonUtil.fromJsonList(response.getData().getData(), GenKeyParams.class);
                if (list.size() > 0) {
                    try {
                        storeCertData(list, data.getKeyId(), keys);
                    } catch (CertFlowException e) {
                        e.printStackTrace();
                        activity.returnError("0x12200000", e.getMessage());
                    }
                } else {
                    activity.returnError("0x12200000", "服务端返回数据异常");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                activity.returnError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Saves the user's phone, name and keyId, then each returned item against the policy with the
     * same id. Key names depend on the algorithm and sign type. For example, algoPolicy "sm2" with
     * signType "AUTH" gives _SM2_AUTH_CERT and _SM2_AUTH_RANDOM. Any algorithm other than SM2 uses
     * the RSA names. SignFlow reads the same names, and it needs the stored random to derive the
     * signing key again.
     */
    private void storeCertData(List<GenKeyParams> paramList, String keyId, HashMap<String, byte[]> keys) throws CertFlowException {
        boolean isWaiting = false;
        String msspId = regData.getMsspId();

        KeyValueStore store = KeyValueStore.getInstance(activity);
        // The user record is initialised before any value is set under this msspId and appId.
        store.initUser(msspId, appId);
        store.setValue(msspId, appId, "_USER_PHONE", regData.getMobile());
        store.setValue(msspId, appId, "_USER_NAME", regData.getName());
        store.setValue(msspId, appId, "_KEY_ID", keyId);

        for (GenKeyParams params : paramList) {
            for (CertPolicy policy : certPolicies) {
                if (policy.getId().equals(params.getId())) {
                    boolean isSm2 = "SM2".equalsIgnoreCase(policy.getAlgoPolicy());
                    boolean isSign = "SIGN".equalsIgnoreCase(policy.getSignType());
                    String fpCertKey = "";
                    String fpRandomKey = "";
                    if (isSm2) {
                        fpRandomKey = isSign ? "_SM2_SIGN_RANDOM" : "_SM2_AUTH_RANDOM";
                        fpCertKey = isSign ? "_SM2_SIGN_CERT" : "_SM2_AUTH_CERT";
                    } else {
                        fpRandomKey = isSign ? "_RSA_SIGN_RANDOM" : "_RSA_AUTH_RANDOM";
                        fpCertKey = isSign ? "_RSA_SIGN_CERT" : "_RSA_AUTH_CERT";
                    }

                    String cert = params.getCert();
                    String certState = params.getCertStatus();
                    // An empty certificate or a WAITING status stores "" as the cert and marks the
                    // whole result as waiting. The random is still saved, so the key can be
                    // derived again once the certificate arrives.
                    if (TextUtils.isEmpty(cert) || "WAITING".equals(certState)) {
                        isWaiting = true;
                        cert = "";
                    }
                    store.setValue(msspId, appId, fpCertKey, cert);
                    String random = Base64.encodeToString(keys.get(policy.getId()), Base64.NO_WRAP);
                    store.setValue(msspId, appId, fpRandomKey, random);
                }
            }
        }

        // 清除多余余数据
        LocalStorage.remove(activity, "isWaiting_" + msspId);
        // Any waiting flag, updating data and cert state list left over from an earlier enrolment
        // of this msspId are cleared, so only this result's state remains.
        LocalStorage.remove(activity, "updatingData_" + msspId);
        LocalStorage.remove(activity, "certStateList_" + msspId);

        CossReqCertResult result = new CossReqCertResult();
        String errCode = "89003038";
        String errMsg = "证书尚未生成,请等待证书导入";
        // If even one certificate is still waiting, the result carries code 89003038. That code is
        // also written as the cert state, and the waiting flag is set in LocalStorage. Otherwise
        // the result reports success.
        if (isWaiting) {
            LocalStorage.put(activity, "isWaiting_" + msspId, true);
            CertStateHelper.saveCertState(activity, msspId, "89003038");
            result.setCertState("89003038");
        } else {
            errCode = "0x00000000";
            errMsg = "成功";
        }

        result.setErrCode(errCode);
        result.setErrMsg(errMsg);
        result.setMsspID(msspId);
        result.setName(regData.getName());
        
        activity.returnResult((Object) result);
    }

    /**
     * Returns the 8-character activation code, or null when none can be found; callers treat null
     * and "" alike as a format error. An 8-character input such as "AB12CD34" is returned as is.
     * Longer input is first read as JSON with an encrypted field o. JSON without o yields null.
     */
    private String parseAuthCode(String qrContent) {
        String authCode = qrContent;
        if (authCode.length() != 8) {
            CossQRContent qrContentBean = JsonUtil.fromJson(authCode, CossQRContent.class);
            if (qrContentBean != null) {
                // 二维码内容带加密字段o的情况
                String dynamicQrContent = qrContentBean.getO();
                if (dynamicQrContent != null) {
                    String dynamicQrDec = CryptoUtil.decryptQr(dynamicQrContent);
                    // A decrypted value of exactly 8 characters is the code itself; anything
                    // longer is read as JSON with the code in data. A failed decryption gives null.
                    if (dynamicQrDec == null || dynamicQrDec.length() == 8) {
                        authCode = dynamicQrDec;
                    } else {
                        CossQrIdContent qrIdContent = JsonUtil.fromJson(dynamicQrDec, CossQrIdContent.class);
                        if (qrIdContent != null) {
                            authCode = qrIdContent.getData();
                        } else {
                            authCode = null;
                        }
                    }
                } else {
                    authCode = null;
                }
            } else {
                // Input that is not JSON is decrypted whole. A result that is empty or not 8
                // characters long is then read as JSON, with the code taken from its data field.
                authCode = CryptoUtil.decryptQr(authCode);
                if (TextUtils.isEmpty(authCode) || authCode.length() != 8) {
                    ActiveCodeBean codeBean = JsonUtil.fromJson(authCode, ActiveCodeBean.class);
                    if (codeBean != null) {
                        authCode = codeBean.getData();
                    } else {
                        authCode = null;
                    }
                }
            }
        }
        return authCode;
    }

    /**
     * Posts the activation code with the app and device details to regwithauthcode. The response
     * decides whether genKey runs at once or the PIN screen is shown.
     */
    public void regWithAuthCode() {
        if (imei == null) return; // the constructor has already reported the failure
        CossRegwithAuthCodeRequest request = new CossRegwithAuthCodeRequest();
        String authCode = parseAuthCode(qrContent);
        if (TextUtils.isEmpty(authCode)) {
            activity.returnError("0x12200001", "参数异常：激活码格式错误");
            return;
        }
        request.setAuthCode(authCode);
        request.setAppId(appId);
        request.setImei(imei);
        request.setAppVersion("2.0.10");
        request.setOsVersion(DeviceInfo2.getOsVersion());
        request.setDeviceName(DeviceInfo2.getDeviceName());
        request.setMobileID("");

        HttpClient.post("/mobile/v1/regwithauthcode", request, RegWithAuthCodeResponse.class, new ResponseCallback<RegWithAuthCodeResponse>() {
            @Override
            public void onSuccess(RegWithAuthCodeResponse response) {
                // Without a PIN, progress is hidden before the status check, so it is also hidden
                // on an error status. With a PIN it stays visible through genKey.
                if (!hasPin) {
                    activity.hideProgress();
                }
                int status = response.getStatus();
                if (status == 200) {
                    regData = response.getData();
                    String policy = regData.getPolicy();
                    // The certificate policies inside the app policy drive which keys genKey
                    // requests and where storeCertData files the results. The raw policy JSON is
                    // also kept in LocalStorage under APP_POLICY.
                    CossAppPolicy appPolicy = JsonUtil.fromJson(policy, CossAppPolicy.class);
                    certPolicies = appPolicy.getCertPolicys();
                    LocalStorage.put(activity, "APP_POLICY", policy);

                    if (hasPin) {
                        genKey(pin);
                    } else {
                        // Only genKey continues the flow from here; it takes the PIN as its
                        // argument.
                        activity.showSetPin();
                    }
                } else {
                    activity.returnError(String.valueOf(status), response.getMessage());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                activity.returnError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Records the PIN for requestCert, which reads it later. Only policies whose certGenType
     * equals COORDINATION, ignoring case, get an entry. For example, policies "1" COORDINATION and
     * "2" of another type send one entry, and only "1" receives a random. Each entry's
     * clientSecret is the Base64 of toClientSecret applied to the derived key.
     */
    public void genKey(String pin) {
        this.pin = pin;
        activity.showProgress();
        final HashMap<String, byte[]> keys = new HashMap<>();
        CossGenKeyRequest genKeyRequest = new CossGenKeyRequest();
        List<GenKeyParams> paramsList = new ArrayList<>();
        try {
            for (CertPolicy policy : certPolicies) {
                if (policy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    GenKeyParams params = new GenKeyParams();
                    params.setId(policy.getId());
                    // A fresh 32-byte random per policy id (a repeated id reuses it); it is held in
                    // keys until storeCertData writes it.
                    byte[] random = keys.containsKey(policy.getId()) ? keys.get(policy.getId()) : CryptoUtil.randomBytes(32);
                    keys.put(policy.getId(), random);
                    byte[] derivedKey = CryptoUtil.deriveKey(imei.getBytes(), random, pin.getBytes());
                    String clientSecret = Base64.encodeToString(CryptoUtil.toClientSecret(derivedKey), Base64.NO_WRAP);
                    params.setClientSecret(clientSecret);
                    paramsList.add(params);
                }
            }
        } catch (PkiException e) {
            e.printStackTrace();
            activity.returnError("0x12200000", e.getMessage());
            return;
        }

        // Requires a prior successful registration, because the access token is read from regData.
        genKeyRequest.setData(JsonUtil.toJson(paramsList));
        genKeyRequest.setAccessToken(regData.getAccessToken());
        HttpClient.post("/mobile/v1/genkey", genKeyRequest, CossGenKeyResponse.class, new ResponseCallback<CossGenKeyResponse>() {
            @Override
            public void onSuccess(CossGenKeyResponse response) {
                int status = response.getStatus();
                if (status != 200) {
                    activity.returnError(String.valueOf(status), response.getMessage());
                    return;
                }

                // The same keys map is handed on, so requestCert and storeCertData see the randoms
                // generated above.
                requestCert(keys, response.getData());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                activity.returnError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Works like regWithAuthCode, but also sends the user's name, ID number and ID type to
     * regWithAuthCodeWithIdenVerify, and sends no mobile id. Unlike regWithAuthCode, it shows
     * progress itself.
     */
    public void regWithUserInfo(String userName, String certNum, String certType) {
        if (imei == null) return; // the constructor has already reported the failure
        activity.showProgress();
        CossRegWithUserInfoRequest request = new CossRegWithUserInfoRequest();
        String authCode = parseAuthCode(qrContent);
        if (TextUtils.isEmpty(authCode)) {
            activity.returnError("0x12200001", "参数异常：激活码格式错误");
            return;
        }
        request.setAuthCode(authCode);
        request.setAppId(appId);
        request.setOsVersion(DeviceInfo2.getOsVersion());
        request.setDeviceName(DeviceInfo2.getDeviceName());
        request.setImei(imei);
        request.setUserName(userName);
        request.setIdNumber(certNum);
        request.setIdType(certType);
        request.setAppVersion("1.0");

        HttpClient.post("/mobile/v1/regWithAuthCodeWithIdenVerify", request, RegWithAuthCodeResponse.class, new ResponseCallback<RegWithAuthCodeResponse>() {
            @Override
            public void onSuccess(RegWithAuthCodeResponse response) {
                int status = response.getStatus();
                if (status == 200) {
                    regData = response.getData();
                    String policy = regData.getPolicy();
                    CossAppPolicy appPolicy = JsonUtil.fromJson(policy, CossAppPolicy.class);
                    certPolicies = appPolicy.getCertPolicys();
                    LocalStorage.put(activity, "APP_POLICY", policy);
                    if (hasPin) {
                        genKey(pin);
                    } else {
                        // Progress is hidden only when the PIN screen follows. With a PIN it stays
                        // visible into genKey.
                        activity.hideProgress();
                        activity.showSetPin();
                    }
                } else {
                    activity.returnError(String.valueOf(status), response.getMessage());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                activity.returnError(errorCode, errorMsg);
            }
        });
    }
}
