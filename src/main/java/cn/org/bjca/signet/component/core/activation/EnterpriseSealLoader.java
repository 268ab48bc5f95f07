/*
 * Loads the user's enterprise seals together with their images. start logs in through AutoLogin,
 * fetchSeals gets the company name and seal list, and downloadSealsAsync starts a background
 * thread. That thread fetches each seal's image with blocking postJson calls, in list order. It
 * reports through SealCallback, whose callbacks move back to the UI thread with runOnUiThread
 * before calling returnResult or returnError. The first failing image request stops the loop, so a
 * delivered result holds either all images or none.
 */
package cn.org.bjca.signet.component.core.activation;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.EnterPriseImage;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealImageRequest;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealImageResponse;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealRequest;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealResponse;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.component.core.callback.SealCallback;
import cn.org.bjca.signet.component.core.platform.HttpUtils2;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSealLoader {
    private final SignetCoreApiActivity activity;
    private final String userId;
    public EnterpriseSealLoader(SignetCoreApiActivity activity, String userId) {
        activity.prepare();
        this.activity = activity;
        this.userId = userId;
    }

    /**
     * query enterprise-seals
     */
    private void fetchSeals(String accessToken) {
        EnterPriseSealRequest req = new EnterPriseSealRequest();
        req.setAccessToken(accessToken);
        // Created before the request and captured by the callbacks. The company name is set on
        // success, and the image list is added later in deliverResult.
        EnterpriseResultInfo resultInfo = new EnterpriseResultInfo();
        HttpUtils2.postJsonAsync(activity, "m2/getenterpriseseal", req
                , EnterPriseSealResponse.class, new ResponseCallback<EnterPriseSealResponse>() {
            @Override
            public void onSuccess(EnterPriseSealResponse resp) {
                if ("0".equalsIgnoreCase(resp.getErrCode())) {

                    resultInfo.setGongsiname(resp.getName());
                    List<EnterpriseSeal> sealList =  resp.getEnterpriseSeal();
                    // The image downloads run off the calling thread because postJson blocks until
                    // each response arrives.
                    downloadSealsAsync(accessToken, sealList, new SealCallback() {
                        @Override
                        public void onError(String errCode, String errMsg) {
                            // SealCallback methods are invoked on the downloader thread.
                            // runOnUiThread moves delivery to the UI thread before the activity is
                            // touched.
                            activity.runOnUiThread(
                                 ()->   deliverError(errCode, errMsg)
                            );
                        }

                        @Override
                        public void onSuccess(List<EnterPriseImage> enterpriseSeal) {
                            activity.runOnUiThread(
                               ()-> deliverResult(resultInfo, enterpriseSeal)
                            );
                        }
                    });
                } else {
                    activity.returnError(resp.getErrCode(), resp.getErrMsg());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }

            // Attaches the downloaded images to resultInfo and wraps it in an
            // EnterpriseSealTotalInfo, which is what the activity receives.
            private void deliverResult(EnterpriseResultInfo resultInfo, List enterpriseSeal) {
                resultInfo.setValue(enterpriseSeal);
                EnterpriseSealTotalInfo totalInfo = new EnterpriseSealTotalInfo();
                totalInfo.setEnterPriseResultInfo(resultInfo);

                activity.returnResult(totalInfo);
            }

            private void deliverError(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
    }

    /**
     * Downloads the images of all seals asynchronously.
     */
    private void downloadSealsAsync(String accessToken, List<EnterpriseSeal> sealList
            , SealCallback callback) {
        // Filled only by the downloader thread. It is handed to the callback after the loop
        // finishes.
        List enterpriseSeal = new ArrayList();
        Thread downloaderThread = new Thread(() ->
                downloadSealImages(sealList, accessToken, callback, enterpriseSeal)
        );
        downloaderThread.start();
    }

    /**
     * works in a background thread
     */
    private void downloadSealImages(List<EnterpriseSeal> sealList, String accessToken
            , SealCallback callback, List enterpriseSeal) {
        // Requests one image at a time in seal order, so the image list keeps the order of
        // sealList.
        for(EnterpriseSeal seal : sealList )
        {
            EnterPriseSealImageRequest req = new EnterPriseSealImageRequest();
            req.setAccessToken(accessToken);
            req.setImageID(seal.getImageID());
            EnterPriseSealImageResponse imageResp = HttpUtils2.postJson(activity, "m2/getenterprisesealimage"
                    , req, EnterPriseSealImageResponse.class);
            // A null response is reported as a server error with code 0x12200000. The return stops
            // the loop without calling onSuccess.
            if (imageResp == null) {
                callback.onError("0x12200000", "服务端返回错误");
                return;
            } else if ("0".equalsIgnoreCase(imageResp.getErrCode())) {

                EnterPriseImage enterPriseImage = new EnterPriseImage();
                enterPriseImage.setName(seal.getName());
                enterPriseImage.setImgurl(imageResp.getImage());

                enterpriseSeal.add(enterPriseImage);
            } else {
                // A non-zero errCode aborts the remaining downloads. Images already collected are
                // not delivered.
                callback.onError(imageResp.getErrCode(), imageResp.getErrMsg());
                return;
            }
        }
        // Reached only when every image succeeded. An empty seal list gives onSuccess an empty
        // list.
        callback.onSuccess(enterpriseSeal);
    }

    /**
     * starts loading the enterprise seals
     */
    public void start() {
        // Entry point. Fetching begins only after login succeeds and the token is available.
        AutoLogin autoLogin = new AutoLogin(activity, userId, new AuthCallback() {
            @Override
            public void onSuccess(String accessToken) {
                fetchSeals(accessToken);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                activity.returnError(errCode, errMsg);
            }
        });
        autoLogin.login();
    }
}
