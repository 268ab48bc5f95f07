/*
 * Runs a signing job for one user, from login to handing back the result. start() gets an access
 * token through AutoLogin, then asks the server for the key state, then fetches the job's
 * sign-init data. If no PIN was passed in, it then uses the first matching COORDINATION cert
 * policy to choose between PIN entry, fingerprint, or a confirmation dialog. finishSign signs
 * locally, posts the signatures, merges the server's reply and builds a result that depends on the
 * operation code. Each step starts only from the previous step's success callback, and the
 * accessToken and pin fields are written in earlier callbacks and read later; reported failures go
 * to activity.onError.
 */
package cn.org.bjca.signet.component.core.activation;

import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitRequest;
import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.bean.results.QrGeneralResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.storage.CertStore;
import cn.org.bjca.signet.component.core.exception.ComponentException;
import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.callback.FingerCallback;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.dialog.ConfirmDialog;
import cn.org.bjca.signet.component.core.platform.AppConfig;
import cn.org.bjca.signet.component.core.platform.CertRequestUtil;
import cn.org.bjca.signet.component.core.platform.FingerprintAuth;
import cn.org.bjca.signet.component.core.platform.HttpUtils2;
import cn.org.bjca.signet.component.core.platform.JsonUtil;
import cn.org.bjca.signet.component.core.platform.PinInput;
import cn.org.bjca.signet.component.core.platform.TimeFormat;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * 签名流程
 *
 */
public class SignFlow {

    private final SignetCoreApiActivity activity;
    private final CertStore store;
    /**
     * Not final because it is filled only when AutoLogin succeeds; every request below runs after
     * that and reads it from here.
     */
    private String accessToken;
    private final String userId;
    /**
     * 签名 job ID
     */
    private final String signDataGroupId;
    /**
     * Chooses what finishSign hands back. 1302 stores the encrypted PIN instead of returning
     * signatures, and a code not listed in its switch sends nothing back.
     */
    private final int operation;
    /**
     * May start as null or empty; in that case requestSignInit fills it from PIN entry,
     * fingerprint or the stored random PIN before finishSign passes it to the signer.
     */
    private String pin;

    /**
     * The progress indicator is shown before any field is set. In this class only the prompt
     * branch of requestSignInit dismisses it, and finishSign shows it again.
     */
    public SignFlow(SignetCoreApiActivity activity, int operation, String userId, String signDataGroupId, String pin) {
        activity.showProgress();
        this.activity = activity;
        this.operation = operation;
        this.userId = userId;
        this.signDataGroupId = signDataGroupId;
        this.pin = pin;
        store = CertStore.getInstance(activity);
    }

    /**
     * Entry point of the chain. Nothing is requested before the token arrives, so calling
     * checkKeyState or finishSign directly would send a null token.
     */
    public void start() {
        new AutoLogin(activity, userId, new AuthCallback() {
            @Override
            public void onSuccess(String accessToken) {
                SignFlow.this.accessToken = accessToken;
                checkKeyState();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                activity.onError(errorCode, errorMsg);
            }
        }).start();
    }

    /**
     * Asks the server whether the user's key can be used before any signing data is fetched.
     */
    private void checkKeyState() {
        GetKeyStateRequest request = new GetKeyStateRequest();
        request.setAccessToken(accessToken);
        HttpUtils2.sendRequest(activity, "m2/getuserkeystate", request, GetKeyStateResponse.class, new ResponseCallback<GetKeyStateResponse>() {
            @Override
            public void onSuccess(GetKeyStateResponse response) {
                // The lock state is checked before errCode, so a PIN_LOCKED reply is reported with
                // its lock time even when its errCode is "0".
                if ("PIN_LOCKED".equalsIgnoreCase(response.getState())) {
                    activity.onError("0x12200000", "密钥已冻结,请 " + TimeFormat.format(response.getLockTime()) + "后重试");
                } else if ("0".equalsIgnoreCase(response.getErrCode())) {
                    requestSignInit();
                } else {
                    activity.onError(response.getErrCode(), response.getErrMsg());
                }

            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                activity.onError(errCode, errMsg);
            }
        });
    }

    /**
     * Fetches the signing data, algorithm and sign type for signDataGroupId. Then it either signs
     * at once or first prompts the user, depending on whether a PIN is already held.
     */
    private void requestSignInit() {
        UserSignInitRequest request = new UserSignInitRequest();
        request.setAccessToken(accessToken);
        request.setSignDataGroupId(signDataGroupId);
        HttpUtils2.sendRequest(activity, "m2/signinit", request,
                AddSignDataJobResponse.class, new ResponseCallback<AddSignDataJobResponse>() {

                    @Override
                    public void onSuccess(AddSignDataJobResponse response) {
                        if ("0".equalsIgnoreCase(response.getErrCode())) {
                            String algoPolicy = response.getAlgoPolicy();
                            String signType = response.getSignType();
                            String memo = response.getMemo();

                            // An empty PIN means the caller supplied none, so the user must
                            // authorise here. A non-empty PIN skips every prompt and goes straight
                            // to finishSign.
                            if (TextUtils.isEmpty(pin)) {
                                activity.dismissProgress();

                                // APP_POLICY is local app configuration parsed as JSON; the server
                                // reply itself says nothing about how to prompt.
                                String policyJson = AppConfig.getConfig(activity, "APP_POLICY");
                                AppPolicy policy = JsonUtil.fromJson(policyJson, AppPolicy.class);
                                List<CertPolicy> certPolicyList = policy.getCertPolicys();

                                for (CertPolicy certPolicy : certPolicyList) {
                                    // A policy matches when it is COORDINATION, its algorithm is a
                                    // substring of the response's algoPolicy, and its sign type
                                    // equals the response's ignoring case. For example, a policy
                                    // algorithm "SM2" matches any algoPolicy containing "SM2".
                                    if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")
                                            && algoPolicy.contains(certPolicy.getAlgoPolicy())
                                            && signType.equalsIgnoreCase(certPolicy.getSignType())) {

                                        // USE_PIN means the user's own PIN protects the key. Any
                                        // other value goes to the confirmation dialog, which signs
                                        // with a stored random PIN.
                                        if (certPolicy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {

                                            // A stored fingerprint IV shows that case 1302 in
                                            // finishSign already saved an encrypted PIN for this
                                            // user. That decides between a fingerprint prompt and
                                            // typed PIN entry.
                                            String iv = store.getValue(userId, "_FINGER_IV");

                                            if (TextUtils.isEmpty(iv)) {
                                                PinInput.show(activity, new PinInput.PinCallback() {
                                                    @Override
                                                    public void onCancel() {
                                                        activity.onError("0x11000001", "用户取消操作");
                                                    }

                                                    @Override
                                                    public void onPinEntered(String pin) {
                                                        // The PIN is stored in the field before finishSign
                                                        // because finishSign reads the field, not a
                                                        // parameter.
                                                        SignFlow.this.pin = pin;
                                                        finishSign(accessToken, response);
                                                    }
                                                });
                                            } else {
                                                // Each success path ends in finishSign with the PIN
                                                // it yields. Cancel and error end the flow through
                                                // activity.onError.
                                                FingerprintAuth.authenticate(activity, userId, new FingerCallback() {
                                                    @Override
                                                    public void onCancel() {
                                                        activity.onError("0x11000001", "用户取消操作");
                                                    }

                                                    @Override
                                                    public void onSuccess(String pin) {
                                                        SignFlow.this.pin = pin;
                                                        finishSign(accessToken, response);
                                                    }

                                                    @Override
                                                    public void onFallbackToPin() {
                                                        // When fingerprint is declined, this is the same PIN
                                                        // entry as the no-IV branch, so the user can still
                                                        // finish.
                                                        PinInput.show(activity, new PinInput.PinCallback() {
                                                            @Override
                                                            public void onCancel() {
                                                                activity.onError("0x11000001", "用户取消操作");
                                                            }

                                                            @Override
                                                            public void onPinEntered(String pin) {
                                                                SignFlow.this.pin = pin;
                                                                finishSign(accessToken, response);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onError(String msg) {
                                                        activity.onError("0x12200000", msg);
                                                    }
                                                });
                                            }
                                        } else {

                                            // Without a PIN policy the user only confirms the job
                                            // memo. Choosing 确定 loads the PIN kept under
                                            // _RANDOM_PIN, and choosing 取消 reports cancellation.
                                            new ConfirmDialog(activity, "", "请确认为本人操作\n" + memo,
                                                    "取消", "确定",
                                                    (View v) -> {
                                                        activity.onError("0x11000001", "用户取消操作");
                                                    },
                                                    v -> {
                                                        pin = store.getValue(userId, "_RANDOM_PIN");
                                                        finishSign(accessToken, response);
                                                    }).show();
                                        }
                                        // The first matching policy alone prompts and signs.
                                        return;
                                    }
                                }
                                // Reached only when no policy in the list matched, because a match
                                // always returns above.
                                activity.onError("0x12200000", "暂不支持此功能");
                            } else {
                                finishSign(accessToken, response);
                            }
                        } else {
                            activity.onError(response.getErrCode(), response.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        activity.onError(errCode, errMsg);
                    }
                });
    }

    /**
     * Signs the job's data locally with the current pin and sends the signatures to
     * m2/signdatafinish. It merges the server's per-item results and builds the result for the
     * operation code. It is public and trusts that pin is already set.
     */
    public void finishSign(String accessToken, AddSignDataJobResponse response) {
        activity.showProgress();

        List<SignDataInfos> signDataInfos = response.getSignDataInfos();
        String algoPolicy = response.getAlgoPolicy();
        String signType = response.getSignType();
        String dataType = response.getDataType();
        // This local variable hides the field of the same name, so the finish request uses the
        // group ID echoed by the server.
        String signDataGroupId = response.getSignDataGroupId();

        try {
            // Local signing happens before any network call. A ComponentException here skips the
            // request and is reported as 0x12200000 at the catch below.
            List<SignDataInfos> signedList = CertRequestUtil.signData(activity, signDataInfos, algoPolicy, signType, dataType, userId, pin);

            UserSignInitDataFinishRequest request = new UserSignInitDataFinishRequest();
            request.setAccessToken(accessToken);
            request.setSignDataGroupId(signDataGroupId);
            request.setSignDataInfos(signedList);

            HttpUtils2.sendRequest(activity, "m2/signdatafinish", request, UserSignInitDataFinishResponse.class,
                new ResponseCallback<UserSignInitDataFinishResponse>() {
                    @Override
                    public void onSuccess(UserSignInitDataFinishResponse response) {
                        if ("0".equalsIgnoreCase(response.getErrCode())) {

                            String certKey = "";

                            // Chooses the store key of the certificate to return. For example, an
                            // algoPolicy containing "RSA" with type AUTH gives _RSA_AUTH_CERT. RSA
                            // is tested before SM2. If neither appears, certKey stays empty and
                            // the certificate is looked up under that empty key.
                            if (algoPolicy.contains("RSA")) {
                                if (signType.equalsIgnoreCase("AUTH")) {
                                    certKey = "_RSA_AUTH_CERT";
                                } else {
                                    certKey = "_RSA_SIGN_CERT";
                                }
                            } else if (algoPolicy.contains("SM2")) {
                                if (signType.equalsIgnoreCase("AUTH")) {
                                    certKey = "_SM2_AUTH_CERT";
                                } else {
                                    certKey = "_SM2_SIGN_CERT";
                                }
                            }


                            // Matches local and server items by job ID, ignoring case, by
                            // comparing every pair. The server's signature, error code and
                            // business ID overwrite the local values, and local items with no
                            // server match keep what the signer produced.
                            for (int i = 0; i < signedList.size(); i++) {
                                for (int j = 0; j < response.getSignDataInfos().size(); j++) {
                                    if (signedList.get(i).getSignDataJobID().equalsIgnoreCase(
                                            response.getSignDataInfos().get(j).getSignDataJobID())) {
                                        signedList.get(i).setSignature(response.getSignDataInfos().get(j).getSignature());

                                        signedList.get(i).setErrCode(response.getSignDataInfos().get(j).getErrCode());
                                        signedList.get(i).setBusinessId(response.getSignDataInfos().get(j).getBusinessId());
                                        //透传字段
                                        if (TextUtils.isEmpty(signedList.get(i).getSignParame()))
                                            signedList.get(i).setSignParame(response.getSignDataInfos().get(j).getSignParame());


                                    }
                                }
                            }

                            //仅在口令策略下返回口令
                            String pinString = null;

                            // The policy is read again to decide whether the PIN goes back to the
                            // caller. Unlike the earlier loop this one does not stop, and
                            // pinString is never reset, so any matching USE_PIN policy returns the
                            // PIN. That also holds when the caller supplied the PIN.
                            String policyJson = AppConfig.getConfig(activity, "APP_POLICY");
                            AppPolicy policy = JsonUtil.fromJson(policyJson, AppPolicy.class);
                            List<CertPolicy> certPolicyList = policy.getCertPolicys();

                            for (CertPolicy certPolicy : certPolicyList) {
                                if ("COORDINATION".equalsIgnoreCase(certPolicy.getCertGenType())
                                        && algoPolicy.contains(certPolicy.getAlgoPolicy())
                                        && signType.equalsIgnoreCase(certPolicy.getSignType())) {
                                    if ("USE_PIN".equalsIgnoreCase(certPolicy.getUsePINPolicy())) {
                                        pinString = pin;
                                    }
                                }
                            }


                            // 1204 and 1205 give a LoginResult; 1201, 1203 and 1208 a
                            // SignDataResult; 1207 the same result wrapped in a QrGeneralResult;
                            // 1206 a SignDataPinResult. 1302 stores the fingerprint-encrypted PIN.
                            switch (operation) {
                                case 1204:
                                case 1205: {
                                    LoginResult result = new LoginResult();
                                    result.setPin(pinString);
                                    result.setCert(store.getValue(userId, certKey));
                                    result.setSignDataInfos(signedList);
                                    // The job ID comes from the finish response, not from the
                                    // field passed to the constructor.
                                    result.setSignDataJobId(response.getSignDataGroupId());
                                    activity.onResult(result);
                                    break;
                                }
                                case 1201:
                                case 1203:
                                case 1208:
                                    SignDataResult sdResult = new SignDataResult();
                                    sdResult.setCert(store.getValue(userId, certKey));

                                    sdResult.setSignDataInfos(signedList);
                                    sdResult.setPin(pinString);
                                    sdResult.setSignDataJobId(response.getSignDataGroupId());
                                    activity.onResult(sdResult);
                                    break;
                                case 1207: {
                                    QrGeneralResult qrsResult = new QrGeneralResult();

                                    SignDataResult signDataResult = new SignDataResult();
                                    signDataResult.setCert(store.getValue(userId, certKey));
                                    signDataResult.setSignDataInfos(signedList);
                                    signDataResult.setPin(pinString);
                                    signDataResult.setSignDataJobId(response.getSignDataGroupId());

                                    qrsResult.setSignResult(signDataResult);
                                    activity.onResult(qrsResult);
                                    break;
                                }
                                case 1206: {
                                    SignDataPinResult result = new SignDataPinResult();
                                    result.setPin(pinString);
                                    result.setCert(store.getValue(userId, certKey));
                                    result.setSignDataInfos(signedList);
                                    result.setSignDataJobId(response.getSignDataGroupId());
                                    activity.onResult(result);
                                    break;
                                }
                                case 1302:{
                                    // 用指纹密钥加密口令并保存密文和 IV
                                    try {
                                        // The key comes from FingerprintAuth for this user. An
                                        // encrypted copy of the PIN lets a later run of
                                        // requestSignInit offer the fingerprint prompt in place of
                                        // typed entry.
                                        SecretKey key = FingerprintAuth.getSecretKey(userId);

                                        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                                                + KeyProperties.BLOCK_MODE_CBC + "/"
                                                + KeyProperties.ENCRYPTION_PADDING_PKCS7);

                                        // No IV is passed, so in encrypt mode the cipher makes its
                                        // own IV. That IV must be read back after encryption,
                                        // because CBC decryption needs the same IV.
                                        cipher.init(Cipher.ENCRYPT_MODE, key);
                                        // getBytes uses the platform default charset, so the PIN
                                        // bytes depend on it.
                                        byte[] encryptedBytes = cipher.doFinal(pin.getBytes());
                                        byte[] ivBytes = cipher.getIV();

                                        // NO_WRAP keeps each Base64 value on one line with no line
                                        // breaks before it is stored as a string.
                                        String encBase64 = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
                                        String ivBase64 = Base64.encodeToString(ivBytes, Base64.NO_WRAP);

                                        store.putValue(userId, "_FINGER_ENC_RESULT", encBase64);
                                        // The IV is written after the ciphertext, and its presence
                                        // is what requestSignInit tests, so both values are kept
                                        // for a later fingerprint unlock.
                                        store.putValue(userId, "_FINGER_IV", ivBase64);

                                        activity.onResult(new SignetBaseResult());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any failure of the key lookup or encryption is reported
                                        // with the exception's message, and no result is sent.
                                        activity.onError("0x12200000", e.getMessage());
                                    }

                                    break;
                                }
                                default:
                                    break;

                            }


                        } else {
                            activity.onError(response.getErrCode(), response.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        activity.onError(errCode, errMsg);
                    }
                });

        } catch (ComponentException e) {
            // Only failures thrown by CertRequestUtil.signData end up here; request and response
            // errors arrive through the callbacks above.
            activity.onError("0x12200000", e.getMessage());
        }

    }
}
