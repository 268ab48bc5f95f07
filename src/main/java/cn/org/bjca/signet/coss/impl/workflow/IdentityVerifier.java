/*
 * Performs a silent login to get an access token and reports through a SignCallback. onLogin
 * carries the token and whether the certificate is temporary, onCertState carries states the
 * caller is told about, and onError carries failures. The constructor reads the device IMEI once.
 * check first looks for local markers of a certificate still awaiting import and only otherwise
 * posts the login request. On success the token is written to the key store under "_TOKEN", where
 * SignFlow reads it back when finishing a signature.
 */
package cn.org.bjca.signet.coss.impl.workflow;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.bean.protocol.AutoLoginRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.UserLoginData;
import cn.org.bjca.signet.coss.impl.bean.protocol.UserLoginResponse;
import cn.org.bjca.signet.coss.impl.callback.ResponseCallback;
import cn.org.bjca.signet.coss.impl.callback.SignCallback;
import cn.org.bjca.signet.coss.impl.exception.CossException;
import cn.org.bjca.signet.coss.impl.storage.DeviceKeyStore;
import cn.org.bjca.signet.coss.impl.util.DeviceInfo2;
import cn.org.bjca.signet.coss.impl.util.HttpClient;
import cn.org.bjca.signet.coss.impl.util.LocalStorage;
import cn.org.bjca.signet.coss.impl.util.CertStateHelper;

/**
 * @apiNote 身份验证，获取访问令牌
 */

public class IdentityVerifier {
    private Context context;
    private SignCallback callback;
    private String msspId, appId, imei;
    /**
     * 持久化设备安全单元
     */
    private DeviceKeyStore keyStore;

    /**
     * The IMEI is read once here. A failure is reported through the callback straight away, and
     * check then does nothing.
     */
    public IdentityVerifier(Context context, String msspId, SignCallback callback) {
        this.context = context;
        this.msspId = msspId;
        this.callback = callback;
        appId = CossApiCore.getInstance().getAppId();
        keyStore = DeviceKeyStore.getInstance(context);
        try {
            imei = DeviceInfo2.getImei(context);
        } catch (PkiException e) {
            e.printStackTrace();
            // 通知应用失败
            callback.onError("0x12200000", e.getMessage());
        }
    }

    /**
     * 自动静默登陆
     */
    private void autoLogin() {
        // The request combines the key id stored for this msspId and appId with device details;
        // the mobile id is sent empty and the app version is fixed.
        AutoLoginRequest request = new AutoLoginRequest();
        request.setAppId(appId);
        request.setAppVersion("2.0.10");
        request.setDeviceName(DeviceInfo2.getDeviceName());
        request.setImei(imei);
        request.setKeyId(keyStore.get(msspId, appId, "_KEY_ID"));
        request.setMobileID("");
        request.setMsspId(msspId);
        request.setOsVersion(DeviceInfo2.getOsVersion());

        HttpClient.post("/mobile/v1/userlogin", request, UserLoginResponse.class,
                new ResponseCallback<UserLoginResponse>() {
                    @Override
                    public void onSuccess(UserLoginResponse response) {
                        int status = response.getStatus();
                        String code = String.valueOf(status);
                        // The numeric status picks the callback. For example, status 89004042
                        // yields code "89004042", which is saved as the certificate state and
                        // passed to onCertState.
                        switch (status) {
                            case 200:
                                try {
                                    UserLoginData data = response.getData();

                                    String token = data.getAccessToken();
                                    // If storing the token throws CossException, onLogin is never
                                    // called and the exception's own code goes to onError.
                                    keyStore.put(msspId, appId, "_TOKEN", token);
                                    // The match is exact and case-sensitive, and a temporary
                                    // certificate is saved as state "0x82400001" before onLogin
                                    // runs.
                                    boolean isTemp = "TEMPORARY".equals(data.getCertStatus());
                                    if (isTemp) {
                                        CertStateHelper.saveCertState(context, msspId,
                                                "0x82400001");
                                    }
                                    // 通知应用成功
                                    callback.onLogin(isTemp, token);
                                } catch (CossException e) {
                                    e.printStackTrace();
                                    // 通知应用失败
                                    callback.onError(e.getErrCode(), e.getMessage());
                                }
                                break;
                            case 89004042:
                                CertStateHelper.saveCertState(context, msspId, code);
                                // 通知应用失败
                                callback.onCertState(code, "证书已过期，请更新证书");
                                break;
                            // Unlike 89004042, this status is not saved as a certificate state and
                            // is reported as an error.
                            case 89004041:
                                // 通知应用失败
                                callback.onError(code, "证书过期超过一个月，请去重新下载证书");
                                break;
                            default:
                                // 通知应用失败
                                callback.onError(code, response.getMessage());
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        // 通知应用失败
                        callback.onError(errCode, errMsg);
                    }
                });
    }

    /**
     * 启动业务流程
     */
    public void check() {
        if (imei == null) return; // the constructor has already reported the failure
        // Either the isWaiting flag or non-empty saved updating data means the certificate is
        // still awaiting import. In that case the caller gets state "89003038" and no login
        // request is sent; CertStateChecker clears these markers once the certificate is active.
        boolean waiting = LocalStorage.getBoolean(context, "isWaiting_" + msspId, false);
        String updatingData = LocalStorage.getString(context, "updatingData_" + msspId, "");
        if (waiting || !TextUtils.isEmpty(updatingData)) {
            // 通知应用，根据证书状态申请业务
            callback.onCertState("89003038", "证书尚未生成,请等待证书导入");
        } else {
            autoLogin();
        }
    }
}
