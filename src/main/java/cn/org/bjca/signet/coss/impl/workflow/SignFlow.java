/*
 * Runs a signing job end to end and passes the server's signature to a SignResultCallback. start
 * logs in through IdentityVerifier, records whether the certificate is temporary and requests a
 * challenge with the returned token. onChallengePin obtains the PIN from the caller, a PIN dialog
 * or biometric authentication. signChallenge then rebuilds the private key from the IMEI, the
 * stored random and the PIN, signs the challenge and posts the signature. Errors after login reach
 * activity.onResult through notifyError, while login errors go to activity.onError.
 */
package cn.org.bjca.signet.coss.impl.workflow;

import android.text.TextUtils;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.ChallengePinData;
import cn.org.bjca.signet.coss.impl.bean.protocol.ChallengePinResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossRequestBase;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignFinishRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignFinishResponse;
import cn.org.bjca.signet.coss.impl.callback.AuthCallback;
import cn.org.bjca.signet.coss.impl.callback.ResponseCallback;
import cn.org.bjca.signet.coss.impl.callback.SignCallback;
import cn.org.bjca.signet.coss.impl.callback.SignResultCallback;
import cn.org.bjca.signet.coss.impl.storage.DeviceKeyStore;
import cn.org.bjca.signet.coss.impl.util.BiometricAuth;
import cn.org.bjca.signet.coss.impl.util.CryptoUtil;
import cn.org.bjca.signet.coss.impl.util.DataEncryptor;
import cn.org.bjca.signet.coss.impl.util.DeviceInfo2;
import cn.org.bjca.signet.coss.impl.util.HttpClient;
import cn.org.bjca.signet.coss.impl.util.PinDialog;

public class SignFlow {
    private SignetCossApiActivity activity;
    /**
     * pin starts as the caller's value; when it is empty, the PIN entered or returned by
     * biometrics replaces it before signing.
     */
    private String userId, appId, pin, imei;
    private SignResultCallback callback;
    /**
     * This flag is set from the login result in start and read by notifyError.
     */
    private boolean tempCert = false;

    /**
     * 持久化设备安全单元
     */
    private DeviceKeyStore keyStore;


    public SignFlow(SignetCossApiActivity activity, String userId, String pin, SignResultCallback callback) {
        this.activity = activity;
        this.userId = userId;
        this.pin = pin;
        this.callback = callback;

        appId = CossApiCore.getInstance().getAppId();
        keyStore = DeviceKeyStore.getInstance(activity);
        try {
            // If reading the IMEI fails, the error is reported here and imei stays null, so start
            // later does nothing.
            this.imei = DeviceInfo2.getImei(activity);
        } catch (PkiException e) {
            e.printStackTrace();
            // 通知应用失败
            activity.onError("0x12200000",
                    e.getMessage());
        }
    }

    /**
     * 签名准备
     *
     * @param data 挑战码/随机数对象
     */
    private void onChallengePin(final ChallengePinData data) {
        // With no PIN, the loading indicator is hidden for the prompt. A stored "_FINGER_IV" value
        // selects biometric authentication; without it the PIN dialog is shown.
        if (TextUtils.isEmpty(pin)) {
            activity.hideLoading();

            String fingerIV = keyStore.get(userId, appId, "_FINGER_IV");
            if (TextUtils.isEmpty(fingerIV)) {
                PinDialog.show(activity, new PinDialog.PinCallback() {
                    @Override
                    public void onCancel() {
                        // 通知应用失败
                        notifyError("0x11000001", "用户取消操作");
                    }

                    @Override
                    public void onPin(String pin) {
                        // Every prompt path stores the obtained PIN in the field before signing,
                        // so the result callback receives the PIN actually used.
                        SignFlow.this.pin = pin;
                        signChallenge(data);
                    }
                });
            } else {
                BiometricAuth.authenticate(activity, userId, new AuthCallback() {
                    @Override
                    public void onCancel() {
                        // 通知应用失败
                        notifyError("0x11000001", "用户取消操作");
                    }

                    @Override
                    public void onSuccess(String pin) {
                        SignFlow.this.pin = pin;
                        signChallenge(data);
                    }

                    @Override
                    public void onFallback() {
                        // Falling back from biometrics shows the same PIN dialog as the
                        // non-biometric path.
                        PinDialog.show(activity, new PinDialog.PinCallback() {
                            @Override
                            public void onCancel() {
                                // 通知应用失败
                                notifyError("0x11000001", "用户取消操作");
                            }

                            @Override
                            public void onPin(String pin) {
                                SignFlow.this.pin = pin;
                                signChallenge(data);
                            }
                        });
                    }

                    @Override
                    public void onError(String errMsg) {
                        // 通知应用失败
                        notifyError("0x12200000", errMsg);
                    }
                });
            }
        } else {
            signChallenge(data);
        }
    }

    /**
     * 申请挑战码/随机数
     *
     * @param accessToken 访问令牌
     */
    private void requestChallenge(String accessToken) {
        CossRequestBase request = new CossRequestBase();
        request.setAccessToken(accessToken);
        HttpClient.post("/mobile/v1/challengePin", request, ChallengePinResponse.class,
                new ResponseCallback<ChallengePinResponse>() {
                    @Override
                    public void onSuccess(ChallengePinResponse response) {
                        int status = response.getStatus();
                        if (status == 200) {
                            // Only a 200 status passes the challenge data on; the token used here
                            // came from the login in start.
                            onChallengePin(response.getData());
                        } else {
                            // 通知应用失败
                            notifyError(String.valueOf(status), response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        // 通知应用失败
                        notifyError(errCode, errMsg);
                    }
                });
    }

    /**
     * 通知应用失败
     *
     * @param errCode 错误代码
     * @param errMsg  错误信息
     */
    private void notifyError(String errCode, String errMsg) {
        CossResultBase result = new CossResultBase();
        result.setErrCode(errCode);
        result.setErrMsg(errMsg);
        // Failures on a temporary certificate also carry state "0x82400001", matching what
        // IdentityVerifier saved at login.
        if (tempCert)
            result.setCertState("0x82400001");
        activity.onResult(result);
    }

    /**
     * 对挑战码/随机数签名并提交
     */
    private void signChallenge(final ChallengePinData data) {
        // Loading is shown again because it may have been hidden for the PIN prompt.
        activity.showLoading();
        final String algoPolicy = data.getAlgoPolicy().toUpperCase().trim();
        final boolean isAuth = "AUTH".equalsIgnoreCase(data.getSignType());
        String cert = "", random = "";

        // RSA is tested first, so a policy naming both algorithms uses the RSA keys. For example,
        // policy "sm2" with signType "auth" selects "_SM2_AUTH_CERT" and "_SM2_AUTH_RANDOM".
        if (algoPolicy.contains("RSA")) {
            cert = isAuth ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
            random = isAuth ? "_RSA_AUTH_RANDOM" : "_RSA_SIGN_RANDOM";
        } else if (algoPolicy.contains("SM2")) {
            cert = isAuth ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
            random = isAuth ? "_SM2_AUTH_RANDOM" : "_SM2_SIGN_RANDOM";
        }

        final String certificate = keyStore.get(userId, appId, cert);
        // The random is stored Base64 with NO_WRAP, as CertStateChecker writes it, and is decoded
        // the same way.
        byte[] sourceRandom = android.util.Base64.decode(keyStore.get(userId, appId, random),
                android.util.Base64.NO_WRAP);
        byte[] signData = android.util.Base64.decode(data.getData(), android.util.Base64.NO_WRAP);
        byte[] signParam = android.util.Base64.decode(data.getSignParame(), android.util.Base64.NO_WRAP);

        String clientSignature;
        try {
            // The private key is not stored; it is rebuilt for each signature from the IMEI bytes,
            // the stored random and the PIN bytes.
            byte[] privateKey = CryptoUtil.recoverKey(imei.getBytes(), sourceRandom, pin.getBytes());

            byte[] encryptedData;
            // CLEAR_DATA input is first encoded with the certificate through DataEncryptor; any
            // other data type is signed as received.
            if ("CLEAR_DATA".equalsIgnoreCase(data.getDataType())) {
                encryptedData = DataEncryptor.encode(certificate, signData);
            } else {
                encryptedData = signData;
            }

            // sign returns three byte arrays. Each is Base64-encoded without wrapping and joined
            // with ";", so parts encoding to "QQ==", "Qg==" and "Qw==" give "QQ==;Qg==;Qw==".
            final byte[][] signature = CryptoUtil.sign(signParam, privateKey, encryptedData);

            String s1 = android.util.Base64.encodeToString(signature[0],
                    android.util.Base64.NO_WRAP);
            String s2 = android.util.Base64.encodeToString(signature[1],
                    android.util.Base64.NO_WRAP);
            String s3 = android.util.Base64.encodeToString(signature[2],
                    android.util.Base64.NO_WRAP);
            clientSignature = s1 + ";" + s2 + ";" + s3;
        } catch (PkiException e) {
            e.printStackTrace();
            // 通知应用失败
            notifyError("0x12200000", e.getMessage());
            return;
        }

        CossSignFinishRequest request = new CossSignFinishRequest();
        // This token is the one IdentityVerifier stored during start, and the challenge id is
        // reused as the sign job id.
        request.setAccessToken(keyStore.get(userId, appId, "_TOKEN"));
        request.setClientSignature(clientSignature);
        final String chalPinId = data.getChalPinId();
        request.setSignJobId(chalPinId);

        HttpClient.post("/mobile/v1/signfinish", request, CossSignFinishResponse.class,
                new ResponseCallback<CossSignFinishResponse>() {
                    @Override
                    public void onSuccess(CossSignFinishResponse response) {
                        int status = response.getStatus();
                        if (status == 200) {
                            String signature = response.getData().getSignature();
                            // On success, the callback receives the server's signature with the
                            // certificate, the challenge id and the PIN.
                            callback.onSignFinished(signature, certificate, chalPinId, pin);
                        } else {
                            // 通知应用失败
                            notifyError(String.valueOf(status), response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        notifyError(errCode, errMsg);
                    }
                });
    }

    /**
     * 启动流程
     */
    public void start() {
        if (imei == null) return; // the constructor has already reported the failure
        // userId is passed as IdentityVerifier's msspId, so the token it stores under that id is
        // the one read back when finishing the signature.
        new IdentityVerifier(activity, userId, new SignCallback() {
            @Override
            public void onCertState(String certState, String message) {
                activity.onCertState(certState, message);
            }

            @Override
            public void onLogin(boolean isTemp, String token) {
                // tempCert is set before the challenge request so that every later notifyError
                // carries the temporary state.
                tempCert = isTemp;
                callback.onCertTemporary(isTemp);
                requestChallenge(token);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                activity.onError(errCode, errMsg);
            }
        }).check();
    }
}
