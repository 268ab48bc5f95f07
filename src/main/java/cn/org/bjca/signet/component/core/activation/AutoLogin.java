/*
 * Performs a password-free login against the m2/userlogin endpoint for one mssp id. The
 * constructor reads the app id, the cert store and the device info, and login() posts them. On
 * errCode "0", login() saves the access token and sign image in the store, keyed by the mssp id,
 * and then passes the token to the callback. Every failure ends in callback.onError, whether it
 * comes from reading device info, from saving, or from the server reply.
 */
package cn.org.bjca.signet.component.core.activation;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginResponse;
import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.exception.ComponentException;
import cn.org.bjca.signet.component.core.platform.AppConfig;
import cn.org.bjca.signet.component.core.platform.DeviceUtils;
import cn.org.bjca.signet.component.core.platform.HttpUtils2;
import cn.org.bjca.signet.component.core.storage.CertStore;

/**
 * Description : mssp免密登录
 */
public class AutoLogin
{
    /**
     * Stays null if device info cannot be read in the constructor; login() then does nothing, as
     * the error has already been reported.
     */
    private DeviceInfo deviceInfo;

    private final Context context;

    private final String msspId;

    private final String appId;

    private final AuthCallback callback;

    private final CertStore storage;

    public AutoLogin(Context context, String msspId, AuthCallback callback)
    {
        this.context = context;
        this.msspId = msspId;
        this.callback = callback;

        this.appId = AppConfig.getValue(context, "APP_ID");

        this.storage = CertStore.getInstance(context);

        try
        {
            this.deviceInfo = DeviceUtils.getDeviceInfo(context);
        }
        catch (ComponentException e)
        {
            e.printStackTrace();
            // The error is reported from inside the constructor, so the callback fires before the
            // caller holds the object, and a later login() call returns silently.
            callback.onError("0x12200000", e.getMessage());
        }
    }

    /**
     * m2/userlogin 接口 -- 免密登录，获取 access_token 并保存
     */
    public void login()
    {
        if (deviceInfo == null) return;
        UserAutoLoginRequest request = new UserAutoLoginRequest();
        request.setAppId(appId);
        request.setDeviceInfo(deviceInfo);
        request.setMsspID(msspId);

        HttpUtils2.postJson(context, "m2/userlogin", request, UserAutoLoginResponse.class,
                new ResponseCallback<UserAutoLoginResponse>()
                {
                    @Override
                    public void onSuccess(UserAutoLoginResponse response)
                    {
                        // Calling equalsIgnoreCase on the literal means a null errCode takes the
                        // error branch instead of throwing.
                        if ("0".equalsIgnoreCase(response.getErrCode()))
                        {
                            try
                            {
                                String accessToken = response.getAccessToken();
                                // The token is saved before the image. If a save throws, onSuccess
                                // is not called, but a token that was already saved stays in the
                                // store.
                                storage.save(msspId, "_TOKEN", accessToken);
                                storage.save(msspId, "_HANDWRITE_IMG", response.getSignImage());

                                callback.onSuccess(accessToken);
                            }
                            catch (ComponentException e)
                            {
                                callback.onError("0x12200000", e.getMessage());
                            }
                        }
                        else
                        {
                            // Non-zero server results pass the server's own code and message
                            // through unchanged.
                            callback.onError(response.getErrCode(), response.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg)
                    {
                        // Transport-level failures reach the caller with the codes HttpUtils2
                        // supplied.
                        callback.onError(errCode, errMsg);
                    }
                });
    }
}
