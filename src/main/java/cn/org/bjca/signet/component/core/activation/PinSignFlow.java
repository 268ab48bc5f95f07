/*
 * Runs a challenge signing with the user's coordination key. start logs in and stores the token,
 * checkKeyState stops on a PIN-locked key, and prepareSign picks the algorithm and sign type from
 * the app policy and obtains a PIN if none was passed. requestChallengeSign then asks the server
 * for a challenge job and hands it to SignFlow.finishSign. Because prepareSign sets signType and
 * algoPolicy, requestChallengeSign runs only after it. Fingerprint authentication is offered only
 * in scene 1208.
 */
package cn.org.bjca.signet.component.core.activation;

import android.text.TextUtils;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.bean.protocols.ChallengePinRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.storage.CertStore;
import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.callback.FingerCallback;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.platform.AppConfig;
import cn.org.bjca.signet.component.core.platform.FingerprintAuth;
import cn.org.bjca.signet.component.core.platform.HttpUtils2;
import cn.org.bjca.signet.component.core.platform.JsonUtil;
import cn.org.bjca.signet.component.core.platform.PinInput;
import cn.org.bjca.signet.component.core.platform.TimeFormat;

/**
 * In the workflow, Pin code is handled with the help of a PIN input dialog.
 * When finished, the result will be delivered.
 */
public class PinSignFlow {
    private final SignetCoreApiActivity activity;
    private final String userId;
    private final CertStore store;
    private String pin;
    /**
     * Set in start's login success callback, and read by checkKeyState and prepareSign.
     */
    private String accessToken;
    /**
     * signType and algoPolicy stay null until prepareSign finds a COORDINATION policy with
     * USE_PIN.
     */
    private String signType;
    private String algoPolicy;
    /**
     * Compared with 1208 in prepareSign, and passed on unchanged to SignFlow.
     */
    private int scene;

    public PinSignFlow(SignetCoreApiActivity activity, int scenario, String userId, String pin) {
        activity.prepare();
        this.activity = activity;
        this.userId = userId;
        this.scene = scenario;
        this.pin = pin;
        this.store = CertStore.getInstance(activity);
    }

    /**
     * does actual sign
     */
    private void requestChallengeSign(final String accessToken) {
        activity.prepare();

        // Prefixes a digest name based on the key algorithm. "RSA" becomes "SHA256WITHRSA", "SM2"
        // becomes "SM3WITHSM2", and any other value is sent unchanged.
        if (algoPolicy.toUpperCase().trim().startsWith("RSA")) {
            algoPolicy = "SHA256WITH" + algoPolicy;
        } else if (algoPolicy.toUpperCase().trim().startsWith("SM2")) {
            algoPolicy = "SM3WITH" + algoPolicy;
        }

        ChallengePinRequest req = new ChallengePinRequest();
        req.setAlgoPolicy(algoPolicy);
        req.setMemo("");
        req.setSignType(signType);
        req.setAccessToken(accessToken);
        HttpUtils2.postJsonAsync(activity, "m2/reqchallengesign", req
                , AddSignDataJobResponse.class, new ResponseCallback<AddSignDataJobResponse>() {

            @Override
            public void onSuccess(AddSignDataJobResponse resp) {
                if ("0".equalsIgnoreCase(resp.getErrCode())) {
                    // Builds a SignFlow with the same scene, user and collected PIN, then lets it
                    // finish the signing with the same token and the challenge job response.
                    SignFlow signFlow = new SignFlow(activity, scene, userId, "", pin);
                    signFlow.finishSign(accessToken, resp);
                } else {
                    activity.returnError(resp.getErrCode(), resp.getErrMsg());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
    }

    /**
     * checks user key state
     */
    private void checkKeyState() {
        GetKeyStateRequest req = new GetKeyStateRequest();
        req.setAccessToken(this.accessToken);
        HttpUtils2.postJsonAsync(activity, "m2/getuserkeystate", req
                , GetKeyStateResponse.class, new ResponseCallback<GetKeyStateResponse>() {
            @Override
            public void onSuccess(GetKeyStateResponse resp) {
                // The locked state is tested before errCode. A PIN_LOCKED key therefore fails with
                // the formatted lock time, even when errCode is "0".
                if ("PIN_LOCKED".equalsIgnoreCase(resp.getState())) {
                    activity.returnError("0x12200000", "密钥已冻结,请 " + TimeFormat.format(resp.getLockTime()) + "后重试");
                } else if ("0".equalsIgnoreCase(resp.getErrCode())) {
                    prepareSign();
                } else {
                    activity.returnError(resp.getErrCode(), resp.getErrMsg());
                }

            }

            @Override
            public void onError(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
    }

    /**
     * 开始签名
     */
    private void prepareSign() {

        // Every policy that is COORDINATION with USE_PIN is scanned, and the last match supplies
        // algoPolicy and signType. With no match, both stay null and hasCoordinationCert stays
        // false.
        AppPolicy ap = JsonUtil.fromJson(AppConfig.getValue(activity, "APP_POLICY"), AppPolicy.class);
        boolean hasCoordinationCert = false;
        for (CertPolicy cpi : ap.getCertPolicys()) {
            if (cpi.getCertGenType().equalsIgnoreCase("COORDINATION")
                    && cpi.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                hasCoordinationCert = true;

                algoPolicy = cpi.getAlgoPolicy();
                signType = cpi.getSignType();
            }
        }

        // An empty PIN needs a prompt, but only when a matching policy exists. Otherwise the
        // function is reported as unsupported.
        if (TextUtils.isEmpty(pin)) {
            if (hasCoordinationCert) {
                activity.showLoading();
                String fingerIv = store.get(userId, "_FINGER_IV");
                // Fingerprint is used only when scene is 1208 and this user has a stored
                // fingerprint IV. Any other case goes straight to the PIN dialog.
                if (1208 == this.scene && !TextUtils.isEmpty(fingerIv)) {
                    FingerprintAuth.authenticateFingerprint(activity, userId, new FingerCallback() {
                        @Override
                        public void onCancel() {
                            activity.returnError("0x11000001", "用户取消操作");
                        }

                        @Override
                        public void onSuccess(String ipin) {
                            // The PIN from the fingerprint is stored in the field before signing,
                            // because requestChallengeSign passes that field to SignFlow.
                            pin = ipin;
                            requestChallengeSign(accessToken);
                        }

                        @Override
                        public void onFallback() {
                            PinInput.show(activity, new PinInput.PinCallback() {
                                @Override
                                public void onCancel() {
                                    activity.returnError("0x11000001", "用户取消操作");
                                }

                                @Override
                                public void onInput(String ipin) {
                                    pin = ipin;

                                    requestChallengeSign(accessToken);
                                }
                            });
                        }

                        @Override
                        public void onError(String errMsg) {
                            // Fingerprint errors are reported with code 0x12200000 and the message
                            // given. Cancelling returns the user-cancel code 0x11000001.
                            activity.returnError("0x12200000", errMsg);
                        }
                    });
                } else {
                    PinInput.show(activity, new PinInput.PinCallback() {
                        @Override
                        public void onCancel() {
                            activity.returnError("0x11000001", "用户取消操作");
                        }

                        @Override
                        public void onInput(String ipin) {
                            pin = ipin;

                            requestChallengeSign(accessToken);
                        }
                    });
                }
            } else {
                activity.returnError("0x12200000", "暂不支持此功能");
            }
        } else if (hasCoordinationCert) {
            // The caller supplied a PIN, so no prompt is shown. Signing starts directly with the
            // algorithm and sign type just chosen.
            requestChallengeSign(accessToken);
        } else {
            // Without a USE_PIN coordination policy there is no algorithm or sign type.
            activity.returnError("0x12200000", "暂不支持此功能");
        }
    }

    /**
     * starts the pin sign workflow
     */
    public void start() {
        // Entry point. The token is stored before checkKeyState so that every later request can
        // send it.
        AutoLogin autoLogin = new AutoLogin(activity, userId, new AuthCallback() {
            @Override
            public void onSuccess(String accessToken) {
                PinSignFlow.this.accessToken = accessToken;
                // 检查密钥状态
                checkKeyState();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
        autoLogin.login();
    }
}
