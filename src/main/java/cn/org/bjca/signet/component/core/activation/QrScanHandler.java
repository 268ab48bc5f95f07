package cn.org.bjca.signet.component.core.activation;

import java.net.HttpURLConnection;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.ScanSignCodeBean;
import cn.org.bjca.signet.component.core.bean.params.Scene;
import cn.org.bjca.signet.component.core.bean.protocols.GetDataByShortCodeRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetDataByShortCodeResponse;
import cn.org.bjca.signet.component.core.callback.QrCallback;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.enums.QrGeneralType;
import cn.org.bjca.signet.component.core.platform.HttpUtils2;
import cn.org.bjca.signet.component.core.platform.JsonUtil;

/**
 * Description : 扫码内容处理，解析后通过回调传出数据
 */
public class QrScanHandler
{
    private final SignetCoreApiActivity activity;

    private final String scanContent;

    private final QrCallback callback;

    public QrScanHandler(SignetCoreApiActivity activity, String scanContent, QrCallback callback)
    {
        activity.startProcessing();
        this.activity = activity;

        this.scanContent = scanContent;
        this.callback = callback;
    }


    private void requestShortCodeData(String shortCode)
    {
        GetDataByShortCodeRequest request = new GetDataByShortCodeRequest();
        request.setServerName("MSSP");
        request.setShortCode(shortCode);
        request.setTransId("");

        HttpUtils2.postJson(activity, "/WechatAppletServer/applet/v1/getDataByShortCode", request, GetDataByShortCodeResponse.class,
                new ResponseCallback<GetDataByShortCodeResponse>()
                {
                    @Override
                    public void onSuccess(GetDataByShortCodeResponse response)
                    {
                        // This status is the one carried in the response body. A transport success
                        // with any status other than 200 is reported with the server's message.
                        if (HttpURLConnection.HTTP_OK == response.getStatus())
                        {
                            // The scene field is itself a JSON string, so it is parsed a second
                            // time. A null result or a missing operType counts as a format error.
                            Scene scene = JsonUtil.fromJson(response.getData().getScene(), Scene.class);
                            if (scene == null || scene.getOperType() == null)
                            {
                                callback.onError("0x12200020", "二维码格式不正确");
                                return;
                            }

                            // The switch covers three operType values. Any other value is
                            // reported as a format error.
                            switch (scene.getOperType())
                            {
                                case "MSSP_SIGN_JOB":
                                {
                                    // 签名任务 -- 传出签名数据
                                    callback.onResult(QrGeneralType.SIGN_DATA, scene.getData());
                                    break;
                                }
                                case "AUTH_SIGN_JOB":
                                {
                                    // 认证任务 -- 传出任务ID
                                    callback.onResult(QrGeneralType.SIGN_DATA, scene.getSignJobId());
                                    break;
                                }
                                case "MSSP_AUTH_CODE":
                                {
                                    // 授权码 -- 组装成注册用的数据
                                    String otherData = "{\"version\":\"2.0\",\"operType\":\"ActiveUser\",\"data\":\""+ scene.getData() + "\"}";
                                    callback.onResult(QrGeneralType.REGISTER, otherData);
                                    break;
                                }
                                default:
                                {
                                    callback.onError("0x12200020", "二维码格式不正确");
                                    break;
                                }
                            }
                        }
                        else
                        {
                            callback.onError("0x12200000", response.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg)
                    {
                        callback.onError(errCode, errMsg);
                    }
                });
    }

    public void process()
    {
        // Both markers may appear anywhere in the text and in either order; only when both are
        // present is the short-code route taken.
        if (scanContent.contains("https://") && scanContent.contains("longSignData="))
        {
            // 取 longSignData= 之后的内容作为32位短码
            int start = scanContent.indexOf("longSignData=");
            // 13 is the length of "longSignData=", so everything after it is kept, including any
            // later parameters. A bare 32-character code passes, while the same code followed by
            // "&a=1" gives 36 characters and is rejected.
            String shortCode = scanContent.substring(start + 13);
            if (shortCode.length() != 32)
            {
                callback.onError("0x12200020", "二维码格式不正确");
            }
            else
            {
                requestShortCodeData(shortCode);
            }
        }
        else
        {
            ScanSignCodeBean info = JsonUtil.fromJson(scanContent, ScanSignCodeBean.class);
            if (info == null)
            {
                // Unlike the other format errors, an unparsable local payload is reported through
                // the activity rather than through the callback.
                activity.returnError("0x12200020", "二维码格式不正确");
                return;
            }

            // The match is exact and case-sensitive, so any other operType, including null, is
            // treated as a registration code.
            if ("SignData".equals(info.getOperType()))
            {
                // 签名原文扫码
                callback.onResult(QrGeneralType.SIGN_DATA, info.getData());
            }
            else
            {
                // 注册用途二维码 -- 不解析 直接传出
                callback.onResult(QrGeneralType.REGISTER, scanContent);
            }
        }
    }
}
