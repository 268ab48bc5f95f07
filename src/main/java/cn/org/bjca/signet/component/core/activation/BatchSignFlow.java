/*
 * Runs a batch signing job as a chain of asynchronous steps. start logs in through AutoLogin and
 * keeps the access token, checkKeyState stops on a PIN-locked key, initBatchSign asks the server
 * for the sign data of each group id, and finishBatchSign signs each item locally and posts the
 * signatures back. The pin and accessToken fields are shared across these steps: the token is set
 * before any request is made. The pin comes from the constructor or, when empty, from a PIN
 * dialog, a fingerprint, or a plain confirmation before finishing. Each outcome is reported
 * through activity.returnResult or activity.returnError.
 */
package cn.org.bjca.signet.component.core.activation;

import android.text.TextUtils;
import android.view.View;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.protocols.BatchSignDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.BatchSignDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.BatchSignInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.BatchSignInitResponse;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.results.BatchSignResult;
import cn.org.bjca.signet.component.core.storage.CertStore;
import cn.org.bjca.signet.component.core.exception.ComponentException;
import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.callback.FingerCallback;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.view.ConfirmDialog;
import cn.org.bjca.signet.component.core.platform.AppConfig;
import cn.org.bjca.signet.component.core.platform.CertRequestUtil;
import cn.org.bjca.signet.component.core.platform.FingerprintAuth;
import cn.org.bjca.signet.component.core.platform.HttpUtils2;
import cn.org.bjca.signet.component.core.platform.JsonUtil;
import cn.org.bjca.signet.component.core.platform.PinInput;
import cn.org.bjca.signet.component.core.platform.TimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Executes the batch signature workflow.
 */
public class BatchSignFlow {
    private final SignetCoreApiActivity activity;
    private final String userId;
    private final ArrayList<String> signDataGroupIds;
    private final CertStore store;
    /**
     * PIN supplied by the caller. When it is empty, initBatchSign collects it interactively. The
     * PIN dialog or fingerprint callbacks overwrite it before finishBatchSign reads it.
     */
    private String pin;
    /**
     * Set only in start's login success callback, and sent with every later request. The
     * key-state, init and finish requests all depend on it being set first.
     */
    private String accessToken;

    public BatchSignFlow(SignetCoreApiActivity activity, String userId, ArrayList<String> signDataGroupIds, String pin) {
        activity.prepare();
        this.activity = activity;
        this.userId = userId;
        this.signDataGroupIds = signDataGroupIds;
        this.pin = pin;
        // Per-user local store, read here for the "_RANDOM_PIN" and "_FINGER_IV" entries.
        this.store = CertStore.getInstance(activity);
    }

    /**
     * do actual work
     */
    private void finishBatchSign(final BatchSignInitResponse resp) {
        // Calls prepare again at the start of signing, as the constructor does, because this step
        // can be reached later from a dialog or fingerprint callback.
        activity.prepare();
        try {
            // Holds one finish entry per group in the init response, in the same order as the
            // response list.
            List<BatchSignDataFinishRequest.SignDataFinishListBean> signDataFinishList = new ArrayList<>();
            for(BatchSignInitResponse.BatchUserSignDataGroupInitListBean bean : resp.getBatchUserSignDataGroupInitList()){
                BatchSignInitResponse.BatchUserSignDataGroupInitListBean.SignDataDetailBean sdd = bean.getSignDataInfo();
                //算法
                String algoPolicy = bean.getAlgoPolicy();
                String signType = bean.getSignType();
                String dataType = bean.getDataType();
                String signDataGroupId = bean.getSignDataGroupId();
                //从客户端选出pin码签名
                String pin = null;
                // APP_POLICY is re-parsed for every group. A policy matches when it is
                // COORDINATION, its algo policy is a substring of the group's algoPolicy, and its
                // sign type is equal ignoring case. For example, a policy algo of "SM2" matches a
                // group algoPolicy of "SM3WITHSM2". If several policies match, the last one
                // decides the PIN. If none match, pin stays null and is passed to signData as
                // null.
                AppPolicy ap = JsonUtil.fromJson(AppConfig.getValue(activity, "APP_POLICY"), AppPolicy.class);
                for ( CertPolicy cpi : ap.getCertPolicys() ){
                    if(cpi.getCertGenType().equalsIgnoreCase("COORDINATION") && algoPolicy.contains(cpi.getAlgoPolicy()) && signType.equalsIgnoreCase(cpi.getSignType())){
                        // USE_PIN selects the user's PIN, from the constructor or a prompt. Any
                        // other policy uses the random PIN stored locally for this user.
                        if(cpi.getUsePINPolicy().equalsIgnoreCase("USE_PIN")){
                            //是否使用用户pin码
                            pin = this.pin;
                        }else {
                            //本地pin码
                            pin = this.store.get(userId, "_RANDOM_PIN");
                        }
                    }
                }
                // 生成签名结果
                String signature = CertRequestUtil.signData(activity, sdd, algoPolicy, signType, dataType,userId, pin);
                // Pairs the signature with the job id from the init response's sign data.
                BatchSignDataFinishRequest.SignDataFinishListBean.ClientSignDataDetailBean clientSignDataDetail = new BatchSignDataFinishRequest.SignDataFinishListBean.ClientSignDataDetailBean();
                clientSignDataDetail.setSignDataJobID(sdd.getSignDataJobID());
                clientSignDataDetail.setSignature(signature);

                BatchSignDataFinishRequest.SignDataFinishListBean signDataFinish = new BatchSignDataFinishRequest.SignDataFinishListBean();

                // Carries the group id so each signature is tied back to its group in the finish
                // request.
                signDataFinish.setSignDataGroupId(signDataGroupId);
                signDataFinish.setClientSignDataDetail(clientSignDataDetail);

                signDataFinishList.add(signDataFinish);
            }

            BatchSignDataFinishRequest req = new BatchSignDataFinishRequest();
            req.setAccessToken(this.accessToken);
            req.setSignDataFinishList(signDataFinishList);
            // The finish request is sent only after every group has been signed. A "0" errCode
            // returns an empty BatchSignResult, and any other code and message are forwarded
            // unchanged.
            HttpUtils2.postJsonAsync(activity, "/m2/batchSignDataFinish", req
                    , BatchSignDataFinishResponse.class, new ResponseCallback<BatchSignDataFinishResponse>() {
                @Override
                public void onSuccess(BatchSignDataFinishResponse resp) {
                    if ("0".equalsIgnoreCase(resp.getErrCode())) {
                        // 成功返回
                        activity.returnResult(new BatchSignResult());
                    } else {
                        activity.returnError(resp.getErrCode(), resp.getErrMsg());
                    }
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    activity.returnError(errCode, errMsg);
                }
            });
        } catch (ComponentException e) {
            // A ComponentException anywhere in the loop skips the finish request entirely. The
            // whole batch then fails with code 0x12200000 and the exception message.
            activity.returnError("0x12200000", e.getMessage());
        }
    }

    /**
     * check user key state
     */
    private void checkKeyState() {
        GetKeyStateRequest req = new GetKeyStateRequest();
        req.setAccessToken(this.accessToken);
        // Asks the server for the key state before any signing begins.
        HttpUtils2.postJsonAsync(activity, "m2/getuserkeystate", req
                , GetKeyStateResponse.class, new ResponseCallback<GetKeyStateResponse>() {
            @Override
            public void onSuccess(GetKeyStateResponse resp) {
                // The locked state is tested before errCode. A PIN_LOCKED key therefore fails even
                // when errCode is "0", and the message includes the lock time formatted by
                // TimeFormat.
                if ("PIN_LOCKED".equalsIgnoreCase(resp.getState())) {
                    activity.returnError("0x12200000", "密钥已冻结,请 " + TimeFormat.format(resp.getLockTime()) + "后重试");
                } else if ("0".equalsIgnoreCase(resp.getErrCode())) {
                    // 初始化批量签名
                    initBatchSign();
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
     * init batch sign
     */
    private void initBatchSign() {
        BatchSignInitRequest req = new BatchSignInitRequest();
        req.setAccessToken(this.accessToken);
        // Sends the caller's group id list as given. The init response supplies the per-group
        // algorithm, sign type, data type and sign data.
        req.setSignDataGroupIdList(signDataGroupIds);
        HttpUtils2.postJsonAsync(activity,  "/m2/batchSignInit",req
                , BatchSignInitResponse.class, new ResponseCallback<BatchSignInitResponse>() {
            @Override
            public void onSuccess(final BatchSignInitResponse resp) {
                if ("0".equalsIgnoreCase(resp.getErrCode())) {

                    // Prompting happens only when no PIN was passed in. Otherwise signing goes
                    // straight to finishBatchSign at the else branch.
                    if (TextUtils.isEmpty(pin)) {
                        activity.showLoading();


                        // hasCoordinationCert is true if any policy is COORDINATION with USE_PIN,
                        // whatever its algorithm. finishBatchSign, by contrast, matches policies
                        // per group by algorithm and sign type.
                        AppPolicy ap = JsonUtil.fromJson(AppConfig.getValue(activity, "APP_POLICY"), AppPolicy.class);
                        boolean hasCoordinationCert = false;
                        for (CertPolicy cpi : ap.getCertPolicys()) {
                            if (cpi.getCertGenType().equalsIgnoreCase("COORDINATION")
                                    && cpi.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                                hasCoordinationCert = true;
                            }
                        }

                        if (hasCoordinationCert) {
                            // A stored fingerprint IV for this user decides whether fingerprint
                            // authentication is offered. Without one, only the PIN dialog is
                            // shown.
                            String fingerIv = store.get(userId, "_FINGER_IV");
                            if (TextUtils.isEmpty(fingerIv)) {
                                // 私钥保护方式只有口令
                                PinInput.show(activity, new PinInput.PinCallback() {
                                    @Override
                                    public void onCancel() {
                                        activity.returnError("0x11000001", "用户取消操作");
                                    }

                                    @Override
                                    public void onInput(String ipin) {
                                        // The entered PIN goes into the field, so the USE_PIN
                                        // branch in finishBatchSign signs with it.
                                        pin = ipin;

                                        finishBatchSign(resp);
                                    }
                                });
                            } else {
                                // A successful fingerprint yields the PIN. onFallback falls back
                                // to the same PIN dialog, cancel returns the user-cancel code
                                // 0x11000001, and onError returns 0x12200000 with the given
                                // message.
                                FingerprintAuth.authenticateFingerprint(activity, userId, new FingerCallback() {
                                    @Override
                                    public void onCancel() {
                                        activity.returnError("0x11000001", "用户取消操作");
                                    }

                                    @Override
                                    public void onSuccess(String ipin) {
                                        pin = ipin;
                                        finishBatchSign(resp);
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

                                                finishBatchSign(resp);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String errMsg) {
                                        activity.returnError("0x12200000", errMsg);
                                    }
                                });
                            }

                        }else{
                            // No USE_PIN coordination policy exists, so only a confirmation is
                            // asked for and the pin field stays empty. finishBatchSign then uses
                            // the stored random PIN for any matching policy. Cancelling returns
                            // 0x11000001.
                            ConfirmDialog confirm = new ConfirmDialog(activity, ""
                                    , "请确认为本人操作", "取消", "确定"
                                    , v -> onCancelClick(v)
                                    , v -> onConfirmClick(resp, v));
                            confirm.show();
                        }
                    }else {
                        finishBatchSign(resp);
                    }

                } else {
                    activity.returnError(resp.getErrCode(), resp.getErrMsg());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
            // Helpers inside the anonymous callback, reached from the dialog's button lambdas.
            // They take the clicked View to fit the listener shape.
            private void onCancelClick(View v) {
                activity.returnError("0x11000001", "用户取消操作");
            }

            private void onConfirmClick(BatchSignInitResponse resp, View v) {
                finishBatchSign(resp);
            }
        });
    }


    /**
     * starts the batch sign workflow
     */
    public void start() {
        // Entry point of the flow. Every later step runs from the login success callback, with the
        // token stored first.
        AutoLogin autoLogin = new AutoLogin(activity, userId, new AuthCallback() {
            @Override
            public void onSuccess(String accessToken) {
                BatchSignFlow.this.accessToken = accessToken;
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
