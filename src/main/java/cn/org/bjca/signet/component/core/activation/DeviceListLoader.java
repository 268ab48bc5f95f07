/*
 * Fetches the user's registered devices. start logs in through AutoLogin, and on success
 * fetchDeviceList posts a version "2.0" request with the token. The reply becomes a
 * DeviceListResult that holds copies of the devices, a masked mobile number, and this device's
 * IMEI read through DeviceUtils. Every outcome ends in activity.returnResult or
 * activity.returnError.
 */
package cn.org.bjca.signet.component.core.activation;

import android.text.TextUtils;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.protocols.GetDeviceListResponse;
import cn.org.bjca.signet.component.core.bean.protocols.RequestBase;
import cn.org.bjca.signet.component.core.bean.results.DeviceListResult;
import cn.org.bjca.signet.component.core.exception.ComponentException;
import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.platform.DeviceUtils;
import cn.org.bjca.signet.component.core.platform.HttpUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device list from the server.
 */
public class DeviceListLoader {
    private final SignetCoreApiActivity activity;
    private final String userId;

    public DeviceListLoader(SignetCoreApiActivity activity, String userId) {
        activity.prepare();
        this.activity = activity;
        this.userId = userId;
    }

    /**
     * does actual device list pull
     */
    private void fetchDeviceList(String accessToken) {
        // Uses a plain RequestBase, since this request needs only the token and the version.
        RequestBase req = new RequestBase();
        req.setAccessToken(accessToken);
        req.setVersion("2.0");
        HttpUtils2.postJsonAsync(activity, "m2/getdevicelist", req
                , GetDeviceListResponse.class, new ResponseCallback<GetDeviceListResponse>() {
            @Override
            public void onSuccess(GetDeviceListResponse resp) {
                if ("0".equalsIgnoreCase(resp.getErrCode())) {

                    List<DeviceInfo> devInfos = resp.getDevices();

                    DeviceListResult deviceListResult = new DeviceListResult();

                    // Builds new DeviceInfo objects that copy only name, date, id and IMEI from
                    // the server's entries. Fields such as mobile are not copied into the list.
                    List<DeviceInfo> devices = new ArrayList<>();
                    String mobile = null;
                    for (DeviceInfo deviceInfo : devInfos) {
                        DeviceInfo dev = new DeviceInfo();
                        dev.setDeviceName(deviceInfo.getDeviceName());
                        dev.setDate(deviceInfo.getDate());
                        dev.setId(deviceInfo.getId());
                        dev.setImei(deviceInfo.getImei());
                        devices.add(dev);
                        // Overwritten for each device, so the last device's mobile is reported. An
                        // empty list leaves mobile null, and the masking step is then skipped.
                        mobile = deviceInfo.getMobile();
                    }
                    deviceListResult.setDevices(devices);
                    if (!TextUtils.isEmpty(mobile)) {
                        // Keeps the first three and last four characters. For example,
                        // "12345678901" becomes "123" + "****" + "8901".
                        mobile = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
                    }
                    deviceListResult.setMobile(mobile);

                    try {
                        // If the IMEI cannot be read, the error is returned instead of the result.
                        // The return stops returnResult from also running.
                        deviceListResult.setDevOnlyMark(DeviceUtils.getImei(activity));
                    } catch (ComponentException e) {
                        e.printStackTrace();
                        activity.returnError("0x12200000", e.getMessage());
                        return;
                    }

                    activity.returnResult(deviceListResult);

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
     * starts loading the device list
     */
    public void start() {
        AutoLogin autoLogin = new AutoLogin(activity, userId, new AuthCallback() {
            @Override
            public void onSuccess(String accessToken) {
                fetchDeviceList(accessToken);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
        autoLogin.login();
    }
}
