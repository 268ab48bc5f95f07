/*
 * Reports a user's state code to the activity as a CossGetUserStateResult, whose error code is
 * always "0x00000000". The constructor shows loading. check returns "89003038" when local markers
 * show a certificate still waiting; otherwise it sends the same silent-login request as
 * IdentityVerifier and turns the login status into the state code. Transport failures and IMEI
 * errors go to activity.onError instead.
 */
package cn.org.bjca.signet.coss.impl.workflow;

import android.text.TextUtils;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.bean.CossGetUserStateResult;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.AutoLoginRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.UserLoginData;
import cn.org.bjca.signet.coss.impl.bean.protocol.UserLoginResponse;
import cn.org.bjca.signet.coss.impl.callback.ResponseCallback;
import cn.org.bjca.signet.coss.impl.storage.DeviceKeyStore;
import cn.org.bjca.signet.coss.impl.util.DeviceInfo2;
import cn.org.bjca.signet.coss.impl.util.HttpClient;
import cn.org.bjca.signet.coss.impl.util.LocalStorage;
import cn.org.bjca.signet.coss.impl.util.CertStateHelper;

public class LoginCheck {
    /**
     * 活动会话
     */
    private SignetCossApiActivity activity;
    /**
     * 用户ID和应用ID
     */
    private String msspId, appId;
    /**
     * 持久化安全设备单元
     */
    private DeviceKeyStore keyStore;

    public LoginCheck(SignetCossApiActivity activity, String msspId) {
        activity.showLoading();

        this.activity = activity;
        this.msspId = msspId;
        appId = CossApiCore.getInstance().getAppId();
        keyStore = DeviceKeyStore.getInstance(activity);
    }

    /**
     * Even non-200 login statuses come back as successful results, with the status carried in
     * userStateCode.
     */
    private void notifyState(String userStateCode) {
        CossGetUserStateResult result = new CossGetUserStateResult();
        result.setErrCode("0x00000000");
        result.setErrMsg("成功");
        result.setUserStateCode(userStateCode);
        activity.onResult(result);
    }

    /**
     * 自动静默登陆
     */
    private void autoLogin() {
        AutoLoginRequest request = new AutoLoginRequest();
        request.setAppId(appId);
        request.setAppVersion("2.0.10");
        request.setDeviceName(DeviceInfo2.getDeviceName());
        // The IMEI is read on each login here rather than in the constructor, and a failure
        // returns before any request is built.
        String imei;
        try {
            imei = DeviceInfo2.getImei(activity);
        } catch (PkiException e) {
            e.printStackTrace();
            // 通知应用失败
            activity.onError("0x12200000", e.getMessage());
            return;
        }
        request.setImei(imei);
        request.setKeyId(keyStore.get(msspId, appId, "_KEY_ID"));
        request.setMobileID("");
        request.setMsspId(msspId);
        request.setOsVersion(DeviceInfo2.getOsVersion());

        HttpClient.post("/mobile/v1/userlogin", request, UserLoginResponse.class,
                new ResponseCallback<UserLoginResponse>() {
                    @Override
                    public void onSuccess(UserLoginResponse response) {
                        // The token is not stored and non-200 statuses are not errors; the status
                        // itself becomes the state code. For example, 200 with a non-temporary
                        // certificate gives "200", 200 with TEMPORARY gives "0x82400001", and
                        // 89004041 gives "89004041". Only the temporary case and 89004042 are also
                        // saved through CertStateHelper.
                        int status = response.getStatus();
                        String code = String.valueOf(status);
                        if (status == 200) {
                            UserLoginData data = response.getData();
                            if ("TEMPORARY".equals(data.getCertStatus())) {
                                CertStateHelper.saveCertState(activity, msspId, "0x82400001");
                                notifyState("0x82400001");
                                // Returning here keeps the temporary case from also reaching the
                                // generic notifyState below.
                                return;
                            }
                        } else if (status == 89004042) {
                            CertStateHelper.saveCertState(activity, msspId, code);
                        }
                        notifyState(code);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        // 通知应用失败
                        activity.onError(errCode, errMsg);
                    }
                });
    }

    /**
     * 启动业务流程
     */
    public void check() {
        // These are the same two markers IdentityVerifier checks, under the msspId-based keys.
        boolean waiting = LocalStorage.getBoolean(activity, "isWaiting_" + msspId, false);
        String updatingData = LocalStorage.getString(activity, "updatingData_" + msspId, "");
        if (waiting || !TextUtils.isEmpty(updatingData)) {
            // 通知应用，根据证书状态申请业务
            notifyState("89003038");
        } else {
            autoLogin();
        }
    }
}
