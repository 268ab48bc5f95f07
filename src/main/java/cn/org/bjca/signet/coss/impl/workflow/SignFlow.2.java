/*
 * Completes one signing job for a user enrolled by CertRequestFlow. start() runs IdentityVerifier.
 * On login it keeps the token and the cert-changed flag, then either shows a sign confirmation
 * (reqCode 7) or calls signInit. signInit resolves the job id and posts signinit, and
 * promptCredential obtains a PIN. signAndFinish derives the key again from the device id, the
 * stored random and the PIN, signs, and posts signfinish. sendResult or sendError reports the
 * outcome to the activity. start(String image) goes straight to signInit with whatever accessToken
 * the flow already holds.
 */
package cn.org.bjca.signet.coss.impl.workflow;

import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.bean.CossSignPinResult;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.callback.AuthCallback;
import cn.org.bjca.signet.coss.impl.callback.ResponseCallback;
import cn.org.bjca.signet.coss.impl.callback.SignCallback;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.CossQRContent;
import cn.org.bjca.signet.coss.impl.bean.CossQrIdContent;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignFinishRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignFinishResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignInitData;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignInitRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignInitResponse;
import cn.org.bjca.signet.coss.impl.storage.KeyValueStore;
import cn.org.bjca.signet.coss.impl.util.BiometricAuth;
import cn.org.bjca.signet.coss.impl.util.CryptoUtil;
import cn.org.bjca.signet.coss.impl.util.DataEncryptor;
import cn.org.bjca.signet.coss.impl.util.DeviceInfo2;
import cn.org.bjca.signet.coss.impl.util.HttpClient;
import cn.org.bjca.signet.coss.impl.util.JsonUtil;
import cn.org.bjca.signet.coss.impl.util.PinDialog;

public class SignFlow {

    private String msspId;
    private String signJobId;
    private String pin;
    private String appId;
    private String accessToken;
    private String imei;
    /**
     * Set from IdentityVerifier's login callback. When true, both success and error results carry
     * cert state 0x82400001.
     */
    private boolean certChanged = false;
    private KeyValueStore store;
    private SignetCossApiActivity activity;

    /**
     * As in CertRequestFlow, a failed device-id read is reported here, and start() then returns at
     * once because imei is null.
     */
    public SignFlow(SignetCossApiActivity activity, String msspId, String signJobId, String pin) {
        activity.showProgress();
        this.activity = activity;
        this.msspId = msspId;
        this.signJobId = signJobId;
        this.pin = pin;
        this.appId = CossApiCore.getInstance().getAppId();
        this.store = KeyValueStore.getInstance(activity);
        try {
            this.imei = DeviceInfo2.getImei(activity);
        } catch (PkiException e) {
            e.printStackTrace();
            activity.returnError("0x12200000", e.getMessage());
        }
    }

    /**
     * A PIN given at construction is used directly. Otherwise, with no _FINGER_IV stored, a PIN
     * dialog is shown. With one stored, biometric authentication is tried first and falls back to
     * the PIN dialog. Each of the three cancel paths returns 0x11000001.
     */
    private void promptCredential(final CossSignInitData data) {
        if (TextUtils.isEmpty(pin)) {
            activity.hideProgress();
            String fingerIv = store.getValue(msspId, appId, "_FINGER_IV");
            if (TextUtils.isEmpty(fingerIv)) {
                PinDialog.show(activity, new PinDialog.PinCallback() {
                    @Override
                    public void onCancel() {
                        sendError("0x11000001", "用户取消操作");
                    }

                    @Override
                    public void onPinEntered(String pin) {
                        SignFlow.this.pin = pin;
                        signAndFinish(data);
                    }
                });
            } else {
                BiometricAuth.authenticate(activity, msspId, new AuthCallback() {
                    @Override
                    public void onCancel() {
                        sendError("0x11000001", "用户取消操作");
                    }

                    @Override
                    public void onPinObtained(String pin) {
                        SignFlow.this.pin = pin;
                        signAndFinish(data);
                    }

                    @Override
                    public void onFallback() {
                        PinDialog.show(activity, new PinDialog.PinCallback() {
                            @Override
                            public void onCancel() {
                                sendError("0x11000001", "用户取消操作");
                            }

                            @Override
                            public void onPinEntered(String pin) {
                                SignFlow.this.pin = pin;
                                signAndFinish(data);
                            }
                        });
                    }

                    @Override
                    public void onError(String errMsg) {
                        sendError("0x12200000", errMsg);
                    }
                });
            }
        } else {
            signAndFinish(data);
        }
    }

    private void sendError(String errCode, String errMsg) {
        CossResultBase result = new CossResultBase();
        result.setErrCode(errCode);
        result.setErrMsg(errMsg);

        if (certChanged) {
            result.setCertState("0x82400001");
        }
        activity.returnResult(result);
    }

    /**
     * Picks the stored key names from the job's algorithm and sign type. "RSA" is checked before
     * "SM2", and any sign type other than AUTH uses the SIGN names. For example, algoPolicy " sm2
     * " with signType "SIGN" reads _SM2_SIGN_CERT and _SM2_SIGN_RANDOM. These are the names
     * storeCertData writes.
     */
    private void signAndFinish(final CossSignInitData data) {
        activity.showProgress();
        String algoPolicy = data.getAlgoPolicy().toUpperCase().trim();
        boolean isAuth = "AUTH".equalsIgnoreCase(data.getSignType());
        String fpCertKey = "";
        String fpRandomKey = "";
        boolean isRsa = algoPolicy.contains("RSA");
        if (isRsa) {
            fpCertKey = isAuth ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
            fpRandomKey = isAuth ? "_RSA_AUTH_RANDOM" : "_RSA_SIGN_RANDOM";
        } else if (algoPolicy.contains("SM2")) {
            fpCertKey = isAuth ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
            fpRandomKey = isAuth ? "_SM2_AUTH_RANDOM" : "_SM2_SIGN_RANDOM";
        }

        final String cert = store.getValue(msspId, appId, fpCertKey);
        byte[] randomN = Base64.decode(store.getValue(msspId, appId, fpRandomKey), Base64.NO_WRAP);
        byte[] signData = Base64.decode(data.getData(), Base64.NO_WRAP);
        byte[] signParam = Base64.decode(data.getSignParame(), Base64.NO_WRAP);
        String clientSign = "";
        try {
            // Uses the same inputs as at enrolment, so the same key results only when the PIN
            // matches the one used then.
            byte[] derivedKey = CryptoUtil.deriveKey(imei.getBytes(), randomN, pin.getBytes());
            // CLEAR_DATA content is prepared with the stored certificate before signing. Any other
            // data type is signed exactly as decoded.
            if ("CLEAR_DATA".equalsIgnoreCase(data.getDataType())) {
                signData = DataEncryptor.prepareSignData(cert, signData);
            }
            byte[][] signatureParts = CryptoUtil.sign(signParam, derivedKey, signData);
            // The format matches CertRequestFlow's ClientSign.
            clientSign = Base64.encodeToString(signatureParts[0], Base64.NO_WRAP) + ";" + Base64.encodeToString(signatureParts[1], Base64.NO_WRAP) + ";"
                    + Base64.encodeToString(signatureParts[2], Base64.NO_WRAP);
        } catch (PkiException e) {
            e.printStackTrace();
            sendError("0x12200000", e.getMessage());
            return;
        }

        CossSignFinishRequest request = new CossSignFinishRequest();
        // The access token here is the stored _TOKEN value, not the accessToken field that
        // signInit uses.
        request.setAccessToken(store.getValue(msspId, appId, "_TOKEN"));
        request.setClientSignature(clientSign);
        request.setSignJobId(signJobId);
        HttpClient.post("/mobile/v1/signfinish", request, CossSignFinishResponse.class, new ResponseCallback<CossSignFinishResponse>() {
            @Override
            public void onSuccess(CossSignFinishResponse response) {
                int status = response.getStatus();
                if (status == 200) {
                    String signResult = response.getData().getSignature();
                    sendResult(signResult, cert);
                } else {
                    sendError(String.valueOf(status), response.getMessage());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                sendError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Rejects an empty resolved job id before any request is made. The image is added only when
     * non-empty, so start() sends none.
     */
    private void signInit(String image) {
        CossSignInitRequest request = new CossSignInitRequest();
        signJobId = parseSignJobId(signJobId);
        if (TextUtils.isEmpty(signJobId)) {
            sendError("0x12200001", "参数异常：签名任务ID格式错误");
            return;
        }
        request.setSignJobId(signJobId);
        request.setAccessToken(accessToken);
        if (!TextUtils.isEmpty(image)) {
            request.setImage(image);
        }
        HttpClient.post("/mobile/v1/signinit", request, CossSignInitResponse.class, new ResponseCallback<CossSignInitResponse>() {
            @Override
            public void onSuccess(CossSignInitResponse response) {
                int status = response.getStatus();
                if (status == 200) {
                    promptCredential(response.getData());
                } else {
                    sendError(String.valueOf(status), response.getMessage());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                sendError(errorCode, errorMsg);
            }
        });
    }

    /**
     * The PIN is put into the result only for reqCode 5, 7 or 19, read here from the intent
     * extras. The certificate is returned alongside the signature.
     */
    private void sendResult(String data, String cert) {
        CossSignPinResult result = new CossSignPinResult();
        result.setErrCode("0x00000000");
        result.setErrMsg("成功");
        if (certChanged) {
            result.setCertState("0x82400001");
        }
        result.setCert(cert);
        result.setSignature(data);
        result.setSignId(signJobId);
        int reqCode = activity.getIntent().getExtras().getInt("reqCode");
        if (reqCode == 5
                || reqCode == 7
                || reqCode == 19) {
            result.setPin(pin);
        }
        activity.returnResult((Object) result);
    }

    /**
     * A value starting with "SD_" is taken as the job id unchanged. Otherwise the o field of QR
     * JSON, or the whole string, is decrypted. JSON with a data field gives the id, while other
     * decrypted text is used as it is. A null decryption becomes "", which signInit rejects.
     */
    private String parseSignJobId(String qrContent) {
        String signJobId = qrContent;
        if (!signJobId.startsWith("SD_")) {
            CossQRContent qrContentBean = JsonUtil.fromJson(signJobId, CossQRContent.class);
            if (qrContentBean != null) {
                signJobId = qrContentBean.getO();
            }
            signJobId = CryptoUtil.decryptQr(signJobId);
            if (signJobId != null) {
                CossQrIdContent qrIdContent = JsonUtil.fromJson(signJobId, CossQrIdContent.class);
                if (qrIdContent != null) {
                    signJobId = qrIdContent.getData();
                }
            } else {
                signJobId = "";
            }
        }
        return signJobId;
    }

    public void start() {
        if (imei == null) return; // the constructor has already reported the failure
        IdentityVerifier identityVerifier = new IdentityVerifier(activity, msspId, new SignCallback() {
            @Override
            public void onCertState(String certState, String message) {
                activity.returnVerifyError(certState, message);
            }

            @Override
            public void onLogin(boolean isChanged, String token) {
                certChanged = isChanged;
                accessToken = token;
                // Here reqCode comes from the activity field. Job 7 stops at a confirmation screen
                // instead of posting signinit.
                int reqCode = activity.reqCode;
                if (reqCode == 7) {
                    activity.hideProgress();
                    activity.showSignConfirm("");
                } else {
                    signInit("");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                activity.returnError(errorCode, errorMsg);
            }
        });
        identityVerifier.check();
    }

    /**
     * Skips identity verification and the imei check, and shows progress before signinit.
     */
    public void start(String image) {
        activity.showProgress();
        signInit(image);
    }
}
