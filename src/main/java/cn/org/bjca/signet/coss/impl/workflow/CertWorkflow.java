/*
 * Runs a device-side certificate enrollment in which the phone and server cooperate. Each HTTP
 * step's callback starts the next step. authenticate sends the device details and the stored key
 * id. ensureSecret obtains the PIN. signAndConfirm signs the server's hash with a secret derived
 * from the device id, a stored random and the PIN, and its confirmation returns cert policies and
 * an access token. generateKeys and submitCertRequest then exchange client secrets and client
 * signatures for certificates, which storeCerts saves or, if some are still pending, keeps for
 * later. The fields pin, imei and certPolicies are shared across these steps, and every final
 * result goes to the ActionCallback.
 */
package cn.org.bjca.signet.coss.impl.workflow;

import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.callback.ActionCallback;
import cn.org.bjca.signet.coss.impl.callback.AuthCallback;
import cn.org.bjca.signet.coss.impl.callback.ResponseCallback;
import cn.org.bjca.signet.coss.impl.bean.UpdatingDataBean;
import cn.org.bjca.signet.coss.impl.bean.protocol.AuthenticationData;
import cn.org.bjca.signet.coss.impl.bean.protocol.AuthenticationRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.AuthenticationResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.CertPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.ConfirmRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossAppPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossGenKeyRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossGenKeyResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.GenKeyData;
import cn.org.bjca.signet.coss.impl.bean.protocol.GenKeyParams;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeData;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeResponse;
import cn.org.bjca.signet.coss.impl.storage.KeyValueStore;
import cn.org.bjca.signet.coss.impl.exception.CertFlowException;
import cn.org.bjca.signet.coss.impl.util.BiometricAuth;
import cn.org.bjca.signet.coss.impl.util.CryptoUtil;
import cn.org.bjca.signet.coss.impl.util.DataEncryptor;
import cn.org.bjca.signet.coss.impl.util.DeviceInfo2;
import cn.org.bjca.signet.coss.impl.util.HttpClient;
import cn.org.bjca.signet.coss.impl.util.JsonUtil;
import cn.org.bjca.signet.coss.impl.util.LocalStorage;
import cn.org.bjca.signet.coss.impl.util.PinDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CertWorkflow {

    /**
     * Used for the loading indicator, the PIN dialog, the biometric prompt and the encryption and
     * storage of pending update data.
     */
    private SignetCossApiActivity activity;

    /**
     * msspId and appId together scope every key-store read and write, so one user's key id, certs
     * and randoms stay separate per app.
     */
    private String msspId;
    private String appId;

    /**
     * Set once in the constructor and mixed into every secret derivation, so secrets only match on
     * the same device.
     */
    private String imei;
    /**
     * May be empty at construction. ensureSecret fills it in before any signing, and generateKeys
     * and submitCertRequest reuse it without asking again.
     */
    private String pin;

    /**
     * Holds the key id, the certificates and the base64 randoms, stored under suffixes such as
     * "_KEY_ID" and "_SM2_SIGN_RANDOM".
     */
    private KeyValueStore keyStore;

    /**
     * Filled from the signConfirm response. Both generateKeys and storeCerts iterate it, so it
     * must be set before either one runs.
     */
    private ArrayList<CertPolicy> certPolicies;

    /**
     * Gets every final outcome: onError with a code and message, or onComplete with a pending
     * flag.
     */
    private ActionCallback callback;

    /**
     * The loading indicator is shown at once. Within this class it is hidden only when
     * ensureSecret has to prompt for a PIN, and it is shown again once signing starts.
     */
    public CertWorkflow(SignetCossApiActivity activity, String msspId, String pin, ActionCallback callback) {
        activity.showLoading();
        this.activity = activity;
        this.msspId = msspId;
        this.pin = pin;
        this.callback = callback;
        this.appId = CossApiCore.getInstance().getAppId();
        this.keyStore = KeyValueStore.getInstance(activity);

        // If the device id cannot be read, the error is reported but construction still completes
        // with imei left null, and authenticate then does nothing.
        try {
            imei = DeviceInfo2.getDeviceId(activity);
        } catch (PkiException e) {
            e.printStackTrace();
            callback.onError("0x12200000", e.getMessage());
        }
    }

    public void authenticate() {
        if (imei == null) return; // the constructor has already reported the failure
        AuthenticationRequest authReq = new AuthenticationRequest();
        authReq.setMsspId(msspId);
        // This is the key id written by an earlier storeCerts run, and it tells the server which
        // key to authenticate.
        String keyId = keyStore.get(msspId, appId, "_KEY_ID");
        authReq.setKeyId(keyId);
        authReq.setImei(imei);
        authReq.setOsVersion(DeviceInfo2.getOsVersion());
        authReq.setAppVersion("1.0");
        authReq.setDeviceName(DeviceInfo2.getDeviceName());
        authReq.setAppId(appId);

        HttpClient.post("/mobile/v1/authentication", authReq, AuthenticationResponse.class,
                new ResponseCallback<AuthenticationResponse>() {
                    @Override
                    public void onSuccess(AuthenticationResponse response) {
                        int status = response.getStatus();
                        // On status 200 the flow moves on to PIN handling. Status 89004041 gets a
                        // fixed message telling the user to download the certificate again. Any
                        // other status is forwarded with the server's own message.
                        if (status == 200) {
                            AuthenticationData data = response.getData();
                            ensureSecret(data);
                        } else if (status == 89004041) {
                            callback.onError("89004041", "证书过期超过一个月，请去重新下载证书");
                        } else {
                            callback.onError(status + "", response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                });
    }

    // Obtains the PIN (by fingerprint if enrolled, else by dialog) before signing
    private void ensureSecret(final AuthenticationData data) {
        // If a PIN was passed to the constructor, prompting is skipped entirely.
        if (TextUtils.isEmpty(pin)) {
            activity.hideLoading();

            // A stored finger IV selects the biometric path. Without one, the user is asked for
            // the PIN through the dialog.
            String ivFinger = keyStore.get(msspId, appId, "_FINGER_IV");
            if (TextUtils.isEmpty(ivFinger)) {
                PinDialog.show(activity, new PinDialog.PinCallback() {
                    @Override
                    public void onPinEntered(String pin) {
                        CertWorkflow.this.pin = pin;
                        signAndConfirm(data);
                    }

                    @Override
                    public void onCancel() {
                        // Each cancel path reports the same code, 0x11000001.
                        callback.onError("0x11000001", "用户取消操作");
                    }
                });
            } else {
                // On success the biometric path yields the PIN itself, which is then stored just
                // like a typed PIN.
                BiometricAuth.authenticate(activity, msspId, new AuthCallback() {
                    @Override
                    public void onSuccess(String pin) {
                        CertWorkflow.this.pin = pin;
                        signAndConfirm(data);
                    }

                    @Override
                    public void onUsePin() {
                        // The user chose the PIN fallback, so the same dialog is shown as on the
                        // path without biometrics.
                        PinDialog.show(activity, new PinDialog.PinCallback() {
                            @Override
                            public void onPinEntered(String pin) {
                                CertWorkflow.this.pin = pin;
                                signAndConfirm(data);
                            }

                            @Override
                            public void onCancel() {
                                callback.onError("0x11000001", "用户取消操作");
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        callback.onError("0x11000001", "用户取消操作");
                    }

                    @Override
                    public void onError(String errMsg) {
                        // Biometric failures are reported under the generic code 0x12200000 with
                        // the message they carry.
                        callback.onError("0x12200000", errMsg);
                    }
                });
            }
        } else {
            signAndConfirm(data);
        }
    }

    private void signAndConfirm(AuthenticationData data) {
        activity.showLoading();
        // The policy is upper-cased so the contains checks match any case. A signType of AUTH
        // picks the auth slot and anything else picks the sign slot. Example: algoPolicy " sm2 "
        // with signType "SIGN" gives "_SM2_SIGN_CERT" and "_SM2_SIGN_RANDOM".
        String algoPolicy = data.getAlgoPolicy().toUpperCase().trim();
        boolean isAuth = "AUTH".equalsIgnoreCase(data.getSignType());

        String certKeyStr = "";
        String randomKeyStr = "";
        if (algoPolicy.contains("RSA")) {
            certKeyStr = isAuth ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
            randomKeyStr = isAuth ? "_RSA_AUTH_RANDOM" : "_RSA_SIGN_RANDOM";
        } else if (algoPolicy.contains("SM2")) {
            certKeyStr = isAuth ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
            randomKeyStr = isAuth ? "_SM2_AUTH_RANDOM" : "_SM2_SIGN_RANDOM";
        }

        // This is the random that storeCerts saved for this slot. Feeding the same device id,
        // random and PIN into deriveSecret rebuilds the secret that was used when the key was
        // created.
        byte[] random = Base64.decode(keyStore.get(msspId, appId, randomKeyStr), Base64.NO_WRAP);
        byte[] body = Base64.decode(data.getWaitSignJobHash(), Base64.NO_WRAP);
        byte[] signParam = Base64.decode(data.getSignParame(), Base64.NO_WRAP);

        try {
            byte[] secret = CryptoUtil.deriveSecret(imei.getBytes(), random, pin.getBytes());
            // Clear data must first be digested together with the stored certificate
            if ("CLEAR_DATA".equalsIgnoreCase(data.getDataType())) {
                String cert = keyStore.get(msspId, appId, certKeyStr);
                body = DataEncryptor.digest(cert, body);
            }
            // sign returns at least three byte arrays. Each is base64-encoded and the results are
            // joined with ";". Example: parts encoding to "a", "b" and "c" give "a;b;c".
            byte[][] sign = CryptoUtil.sign(signParam, secret, body);
            String signature = Base64.encodeToString(sign[0], Base64.NO_WRAP) + ";"
                    + Base64.encodeToString(sign[1], Base64.NO_WRAP) + ";"
                    + Base64.encodeToString(sign[2], Base64.NO_WRAP);

            ConfirmRequest confirmReq = new ConfirmRequest();
            String keyId = keyStore.get(msspId, appId, "_KEY_ID");
            confirmReq.setKeyId(keyId);
            confirmReq.setSignature(signature);
            confirmReq.setSignJobId(data.getSignJobId());
            confirmReq.setVersion("2.0");

            // On status 200 the response's policy field is parsed as CossAppPolicy JSON, and its
            // access token is passed on to key generation.
            HttpClient.post("/mobile/v1/signConfirm", confirmReq, RegWithAuthCodeResponse.class,
                    new ResponseCallback<RegWithAuthCodeResponse>() {
                        @Override
                        public void onSuccess(RegWithAuthCodeResponse response) {
                            int status = response.getStatus();
                            if (status == 200) {
                                RegWithAuthCodeData data = response.getData();
                                String json = data.getPolicy();
                                CossAppPolicy cossAppPolicy = JsonUtil.fromJson(json, CossAppPolicy.class);

                                // This assignment is what lets the later generateKeys and
                                // storeCerts steps work.
                                certPolicies = cossAppPolicy.getCertPolicys();
                                generateKeys(data.getAccessToken());
                            } else {
                                callback.onError(status + "", response.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(String errCode, String errMsg) {
                            callback.onError(errCode, errMsg);
                        }
                    });
        } catch (PkiException e) {
            e.printStackTrace();
            callback.onError("0x12200000", e.getMessage());
        }
    }

    /**
     * Builds one parameter entry for each policy whose certGenType is COORDINATION. Other policies
     * are skipped. randomMap is carried through submitCertRequest into storeCerts, so the signing
     * step and the storage step see the same random for each id.
     */
    public void generateKeys(final String accessToken) {
        final HashMap<String, byte[]> randomMap = new HashMap<String, byte[]>();
        CossGenKeyRequest genKeyReq = new CossGenKeyRequest();

        List<GenKeyParams> paramsList = new ArrayList<GenKeyParams>();
        try {
            // certPolicies must already be set by the signConfirm step, or this loop has nothing
            // valid to iterate.
            for (CertPolicy policy : certPolicies) {
                if (policy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    GenKeyParams genKeyParams = new GenKeyParams();
                    genKeyParams.setId(policy.getId());

                    // 32 fresh bytes per policy id, keyed by it; a repeated id reuses the earlier
                    // random, since only one random per id is kept.
                    byte[] random = randomMap.containsKey(policy.getId()) ? randomMap.get(policy.getId()) : CryptoUtil.randomBytes(32);
                    randomMap.put(policy.getId(), random);
                    byte[] secret = CryptoUtil.deriveSecret(imei.getBytes(), random, pin.getBytes());

                    // Only the value produced by toClientSecret is sent to the server, never the
                    // derived secret itself.
                    String clientSecret = Base64.encodeToString(CryptoUtil.toClientSecret(secret), Base64.NO_WRAP);
                    genKeyParams.setClientSecret(clientSecret);
                    paramsList.add(genKeyParams);
                }
            }
        } catch (PkiException e) {
            // If any derivation fails, no genkey request is sent and only the error is reported.
            e.printStackTrace();
            callback.onError("0x12200000", e.getMessage());
            return;
        }

        // The parameter list travels as a JSON string inside the request's data field, and the
        // access token authorizes the call.
        genKeyReq.setData(JsonUtil.toJson(paramsList));
        genKeyReq.setAccessToken(accessToken);

        HttpClient.post("/mobile/v1/genkey", genKeyReq, CossGenKeyResponse.class,
                new ResponseCallback<CossGenKeyResponse>() {
                    @Override
                    public void onSuccess(CossGenKeyResponse response) {
                        int status = response.getStatus();
                        if (status == 200) {
                            final GenKeyData data = response.getData();
                            // The same randomMap is handed on, so submitCertRequest can rebuild
                            // each secret by policy id.
                            submitCertRequest(accessToken, randomMap, data);
                        } else {
                            callback.onError(status + "", response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                });
    }

    private void submitCertRequest(final String accessToken,
                                   final HashMap<String, byte[]> randomMap,
                                   final GenKeyData data) {
        String dataStr = data.getData();
        // Each returned entry carries an id, a signParam and a hash to sign. The id selects the
        // random that generateKeys made for it.
        List<GenKeyParams> paramsList = JsonUtil.fromJsonList(dataStr, GenKeyParams.class);

        try {
            for (GenKeyParams params : paramsList) {
                // The random is looked up by the returned id. The secret derived here therefore
                // matches the client secret that was sent for that id.
                byte[] secret = CryptoUtil.deriveSecret(imei.getBytes(), randomMap.get(params.getId()), pin.getBytes());
                byte[][] sign = CryptoUtil.sign(Base64.decode(params.getSignParam(), Base64.NO_WRAP), secret, Base64.decode(params.getHash(), Base64.NO_WRAP));
                String clientSign = Base64.encodeToString(sign[0], Base64.NO_WRAP) + ";"
                        + Base64.encodeToString(sign[1], Base64.NO_WRAP) + ";"
                        + Base64.encodeToString(sign[2], Base64.NO_WRAP);
                // The client signature is written back into the same entry, and the whole list is
                // then serialized again for reqcert.
                params.setClientSign(clientSign);
            }
        } catch (PkiException e) {
            e.printStackTrace();
            callback.onError("0x12200000", e.getMessage());
            return;
        }

        CossGenKeyRequest genKeyReq = new CossGenKeyRequest();
        genKeyReq.setData(JsonUtil.toJson(paramsList));
        genKeyReq.setAccessToken(accessToken);

        // reqcert reuses the genkey request and response types. Its data field holds a JSON list
        // of entries, each with a cert and a cert status.
        HttpClient.post("/mobile/v1/reqcert", genKeyReq, CossGenKeyResponse.class,
                new ResponseCallback<CossGenKeyResponse>() {
                    @Override
                    public void onSuccess(CossGenKeyResponse response) {
                        int status = response.getStatus();
                        if (status == 200) {
                            GenKeyData certData = response.getData();
                            String dataStr = certData.getData();
                            List<GenKeyParams> paramsList = JsonUtil.fromJsonList(dataStr, GenKeyParams.class);

                            // An empty list is treated as bad server data and reported with code
                            // 0x12200000.
                            if (paramsList.size() > 0) {
                                try {
                                    // The key id comes from the genkey response, not the reqcert one
                                    storeCerts(paramsList, data.getKeyId(), randomMap);
                                } catch (CertFlowException e) {
                                    e.printStackTrace();
                                    callback.onError("0x12200000", e.getMessage());
                                }
                            } else {
                                callback.onError("0x12200000", "服务端返回数据异常");
                            }
                        } else {
                            callback.onError(status + "", response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                });
    }

    /**
     * Pairs each returned entry with its policy by id. Entries with no matching policy are
     * ignored. The algorithm is SM2 only when algoPolicy equals "SM2", ignoring case, and RSA
     * otherwise. The slot is sign only when signType equals "SIGN", and auth otherwise. Example:
     * "sm2" with "AUTH" gives "_SM2_AUTH_RANDOM" and "_SM2_AUTH_CERT", the same keys
     * signAndConfirm reads back.
     */
    private void storeCerts(List<GenKeyParams> paramsList, String keyId, HashMap<String, byte[]> randomMap) throws CertFlowException {
        boolean hasWaiting = false;
        for (GenKeyParams params : paramsList) {
            for (CertPolicy policy : certPolicies) {
                if (policy.getId().equals(params.getId())) {
                    String randomKeyStr;
                    String certKeyStr;
                    boolean isSm2 = "SM2".equalsIgnoreCase(policy.getAlgoPolicy());
                    boolean isSignCert = "SIGN".equalsIgnoreCase(policy.getSignType());

                    if (isSm2) {
                        randomKeyStr = isSignCert ? "_SM2_SIGN_RANDOM" : "_SM2_AUTH_RANDOM";
                        certKeyStr = isSignCert ? "_SM2_SIGN_CERT" : "_SM2_AUTH_CERT";
                    } else {
                        randomKeyStr = isSignCert ? "_RSA_SIGN_RANDOM" : "_RSA_AUTH_RANDOM";
                        certKeyStr = isSignCert ? "_RSA_SIGN_CERT" : "_RSA_AUTH_CERT";
                    }

                    String certStr = params.getCert();
                    String certStatus = params.getCertStatus();
                    // A cert counts as issued only if it is non-empty and its status is not
                    // WAITING. Only then are the cert and its random saved for later signing.
                    if (!TextUtils.isEmpty(certStr) && !"WAITING".equals(certStatus)) {
                        keyStore.put(msspId, appId, certKeyStr, certStr);
                        byte[] random = randomMap.get(policy.getId());
                        String randomStr = Base64.encodeToString(random, Base64.NO_WRAP);
                        keyStore.put(msspId, appId, randomKeyStr, randomStr);

                        // The key id is written for each issued cert. It is the same value every
                        // time, so repeated writes are harmless.
                        keyStore.put(msspId, appId, "_KEY_ID", keyId);
                    } else {
                        // One empty or WAITING cert is enough to mark the whole run as pending.
                        hasWaiting = true;
                    }
                }
            }
        }

        // Certificates not yet issued: keep the randoms encrypted for a later update
        if (hasWaiting) {
            // The bean keeps the key id and the whole randomMap, including randoms of certs
            // already stored. It is encrypted and saved under "updatingData_" plus msspId,
            // replacing any earlier entry for that user.
            UpdatingDataBean updatingDataBean = new UpdatingDataBean();
            updatingDataBean.setKeyId(keyId);
            updatingDataBean.setRandomMap(randomMap);
            try {
                String encryptedUpdatingData = CryptoUtil.encrypt(activity, JsonUtil.toJson(updatingDataBean));
                LocalStorage.save(activity, "updatingData_" + msspId, encryptedUpdatingData);
                // onComplete(true) signals that some certificates are still pending. false means
                // no matched entry was pending.
                callback.onComplete(true);
            } catch (PkiException e) {
                e.printStackTrace();
                callback.onError("0x12200000", e.getMessage());
            }
        } else {
            callback.onComplete(false);
        }
    }

}
