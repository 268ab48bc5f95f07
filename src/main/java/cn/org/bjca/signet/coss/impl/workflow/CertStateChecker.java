/*
 * Resolves a user's pending certificate state and reports the outcome to the activity as a
 * CossResultBase. The constructor shows the loading indicator and loads the user's cached
 * certificate-state list, which check then branches on. If the list holds "89003038", it asks the
 * server for the certificate, keyed either by decrypted saved updating data or by the key id
 * already in the key store. An ACTIVE certificate is stored and the local markers are cleared.
 * Otherwise a CertWorkflow authentication runs and its callbacks are mapped to results. The paths
 * end in notifySuccess or notifyFailure, which both pass a result to activity.onResult.
 */
package cn.org.bjca.signet.coss.impl.workflow;

import android.text.TextUtils;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.UpdatingDataBean;
import cn.org.bjca.signet.coss.impl.bean.protocol.AskForCertData;
import cn.org.bjca.signet.coss.impl.bean.protocol.AskForCertRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.AskForCertResponse;
import cn.org.bjca.signet.coss.impl.storage.DeviceKeyStore;
import cn.org.bjca.signet.coss.impl.exception.CossException;
import cn.org.bjca.signet.coss.impl.callback.ActionCallback;
import cn.org.bjca.signet.coss.impl.callback.ResponseCallback;
import cn.org.bjca.signet.coss.impl.util.JsonUtil;
import cn.org.bjca.signet.coss.impl.util.LocalStorage;
import cn.org.bjca.signet.coss.impl.util.HttpClient;
import cn.org.bjca.signet.coss.impl.util.CryptoUtil;
import cn.org.bjca.signet.coss.impl.util.CertStateHelper;

import java.util.List;

public class CertStateChecker {
    /**
     * 业务流程总线
     */
    private SignetCossApiActivity activity;
    /**
     * 用户ID
     */
    private String userId, appId, msspId;
    /**
     * 持久化设备安全单元
     */
    private DeviceKeyStore keyStore;
    /**
     * 证书状态列表
     */
    private List<String> certStates;

    public CertStateChecker(SignetCossApiActivity activity, String userId, String msspId) {
        activity.showLoading();

        this.activity = activity;
        this.userId = userId;
        this.msspId = msspId;

        appId = CossApiCore.getInstance().getAppId();
        keyStore = DeviceKeyStore.getInstance(activity);

        // The list is cached per user under "certStateList_" + userId, and this class removes that
        // entry once a state is resolved.
        String jsString = LocalStorage.getString(activity, "certStateList_" + userId, "");
        certStates = JsonUtil.parseList(jsString, String.class);
    }

    /**
     * 处理证书状态为待导入和待更新的用户
     *
     * @param bean 用户离线更新暂存数据
     */
    private void handleUpdatingData(final UpdatingDataBean bean) {
        AskForCertRequest request = new AskForCertRequest();
        request.setUserId(userId);
        request.setAppId(appId);

        // A null bean means no saved updating data, so the key id comes from the key store;
        // otherwise the saved bean supplies it.
        final String keyId = (bean == null) ? keyStore.get(userId, appId, "_KEY_ID") :
                bean.getKeyId();
        request.setKeyId(keyId);

        HttpClient.post("/mobile/v1/askForCert", request, AskForCertResponse.class,
                new ResponseCallback<AskForCertResponse>() {
                    @Override
                    public void onSuccess(AskForCertResponse response) {
                        int status = response.getStatus();
                        if (status == 200) {
                            AskForCertData data = response.getData();

                            // Any status other than ACTIVE still counts as success, but it carries
                            // certState "89003038", so the state is reported unchanged.
                            if ("ACTIVE".equalsIgnoreCase(data.getCertStatus())) {
                                try {
                                    keyStore.put(userId, appId, "_SM2_SIGN_CERT",
                                            data.getCert());

                                    if (bean != null) {
                                        // The random is taken from the bean's map under key "4",
                                        // Base64-encoded with NO_WRAP and stored as the SM2
                                        // signing random. SignFlow later decodes it with the same
                                        // flag.
                                        byte[] random = (byte[]) bean.getRandomMap().get("4");
                                        String random64 = android.util.Base64.encodeToString(random,
                                                android.util.Base64.NO_WRAP);
                                        keyStore.put(userId, appId, "_SM2_SIGN_RANDOM", random64);

                                        keyStore.put(userId, appId, "_KEY_ID", keyId);

                                        // The marker cleared matches where the key id came from:
                                        // saved updating data on the bean path, the isWaiting flag
                                        // otherwise. IdentityVerifier and LoginCheck test both
                                        // markers before logging in.
                                        LocalStorage.remove(activity, "updatingData_" + userId);
                                    } else {
                                        LocalStorage.remove(activity, "isWaiting_" + userId);
                                    }

                                    // Dropping the cached list means a later checker no longer
                                    // finds "89003038" in storage.
                                    LocalStorage.remove(activity, "certStateList_" + userId);

                                    // 通知应用成功
                                    notifySuccess(null);
                                } catch (CossException e) {
                                    // A failure while storing is reported with code "0x12200000"
                                    // and keeps state "89003038".
                                    e.printStackTrace();
                                    // 通知应用失败
                                    notifyFailure("0x12200000", e.getMessage(),
                                            "89003038");
                                }
                            } else {
                                // 通知应用成功
                                notifySuccess("89003038");
                            }
                        } else {
                            // 通知应用失败
                            notifyFailure(String.valueOf(status), response.getMessage(), "89003038");
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        // 通知应用失败
                        notifyFailure(errCode, errMsg, "89003038");
                    }
                });
    }

    /**
     * 通知应用业务流程成功
     *
     * @param certState 证书状态
     */
    private void notifySuccess(String certState) {
        // A null certState carries no state; it is used when a certificate became active or a
        // non-temporary workflow succeeded.
        CossResultBase result = new CossResultBase();
        result.setErrCode("0x00000000");
        result.setErrMsg("成功");
        result.setCertState(certState);
        activity.onResult((Object) result);
    }

    /**
     * 通知应用业务流程失败
     *
     * @param errCode   错误代码
     * @param errMsg    错误消息
     * @param certState 证书状态
     */
    private void notifyFailure(String errCode, String errMsg, String certState) {
        CossResultBase result = new CossResultBase();
        result.setErrCode(errCode);
        result.setErrMsg(errMsg);
        result.setCertState(certState);
        activity.onResult(result);
    }

    /**
     * 启动业务流程
     */
    public void check() {
        // Only the cached list decides the branch; the server is not asked which state applies.
        if (certStates.contains("89003038")) {
            // 查询用户暂存信息
            String jsString = LocalStorage.getString(activity, "updatingData_" + userId, "");
            // With no saved data, handleUpdatingData(null) falls back to the stored key id.
            if (TextUtils.isEmpty(jsString)) {
                handleUpdatingData(null);
            } else {
                try {
                    // Saved updating data is stored encrypted, so it is decrypted before parsing.
                    // A PkiException from decryption and a null parse result are both reported as
                    // failure "0x12200000".
                    String str = CryptoUtil.decrypt(activity, jsString);
                    UpdatingDataBean bean = JsonUtil.parseObject(str, UpdatingDataBean.class);
                    if (bean == null) {
                        // 通知应用失败
                        notifyFailure("0x12200000", "解析更新暂存数据出错",
                                "89003038");
                    } else {
                        handleUpdatingData(bean);
                    }
                } catch (PkiException e) {
                    e.printStackTrace();
                    // 通知应用失败
                    notifyFailure("0x12200000", e.getMessage(), "89003038");
                }
            }
        } else {
            // This is the first state other than "89003038", or "" when there is none. For
            // example, a list ["89004042","x"] gives "89004042". It is captured final so the
            // workflow callback can report it on failure.
            final String fallbackState;
            String s = "";
            for (String item : certStates) {
                if (!item.equals("89003038")) {
                    s = item;
                    break;
                }
            }
            fallbackState = s;

            CertWorkflow flow = new CertWorkflow(activity, userId, msspId, new ActionCallback() {
                @Override
                public void onFailure(String errCode, String errMsg) {
                    // Error "89004041" clears the cached list and reports an empty state, while
                    // any other error keeps the previous state from fallbackState.
                    if ("89004041".equals(errCode)) {
                        LocalStorage.remove(activity, "certStateList_" + userId);
                        notifyFailure(errCode, errMsg, "");
                    } else {
                        notifyFailure(errCode, errMsg, fallbackState);
                    }
                }

                @Override
                public void onSuccess(boolean isTemp) {
                    LocalStorage.remove(activity, "certStateList_" + userId);
                    // A temporary result is recorded as state "89003038" through CertStateHelper
                    // and returned with the success.
                    if (isTemp) {
                        CertStateHelper.saveCertState(activity, userId, "89003038");
                        notifySuccess("89003038");
                    } else {
                        notifySuccess(null);
                    }
                }
            });
            flow.authenticate();
        }
    }
}
