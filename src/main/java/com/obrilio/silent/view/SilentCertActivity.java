/*
 * Runs a silent liveness capture, crops the face from the captured image, and reports the outcome
 * through a shared callback. onCreate copies intent extras, plus ID-card images from the
 * SilentCertUtil singleton, into fields, then launches SilentLivenessActivity for a result.
 * onActivityResult maps the result code to an internal code, and disposeMessage branches on it; on
 * success it crops the face and calls compareMiddleInfo. That method either returns the crop at
 * once or posts it to url, with parameters chosen by which substring url contains. The reply comes
 * back on a Handler to certResult, and each reported outcome is an Intent with "success" and "msg"
 * passed to the callback.
 */
package com.obrilio.silent.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.obrilio.silent.R;
import com.obrilio.silent.util.ActivityCall;
import com.obrilio.silent.util.AppUtils;
import com.obrilio.silent.util.CertUtil;
import com.obrilio.silent.util.DeviceInfoUtils;
import com.obrilio.silent.util.FromTypeUtils;
import com.obrilio.silent.util.NetWork;
import com.obrilio.silent.util.Person;
import com.obrilio.silent.util.SilentCertUtil;
import com.obrilio.silent.util.SilentResponse;
import com.obrilio.silent.util.SimpleImageStore;

import java.util.HashMap;

public class SilentCertActivity extends AppCompatActivity {
    /**
     * onActivityResult never checks requestCode, so any returned result is handled the same way.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Used only for urls without the auth-check substring: certResult treats the reply as a
     * success when its code equals this value.
     */
    public static final String SILENT_LIVE_SUCC = "TOPIIMS200";
    private static final float PROGRESS = 1.0f;
    private static final String SFZ_TYPE = "10";
    /**
     * Holds the cropped face; it must be set before compareMiddleInfo, which encodes it as the
     * picture sent or returned.
     */
    public Bitmap face = null;
    private String url = null;
    private String randomCode = "";	//h5所传递参数
    private String fromType = "";	//h5所传递参数
    private String flag;	//验证方式
    private String busId;
    private String signPersonId;
    private String pdfId;
    private Person person = null;
    /**
     * Internal codes with distinct values, so disposeMessage can tell success, cancel and other
     * results apart.
     */
    private int successCode = -1;
    private int cancelCode = -3;
    private int defaultCode = -2;
    /**
     * Read from the singleton when the instance is constructed, before onCreate; when it is null,
     * no result is delivered.
     */
    ActivityCall callback = SilentCertUtil.Companion.getInstance().getCallback();

    // 全国X级认证接口
    String newsaicMiddleAuthCheck = "saicMiddleAuthCheck";
    // 只获取人脸照片接口
    String onlyGetFacePicture = "onlyGetFacePicture";
    private String frontBase64;
    private String backBase64;
    private String realNameRandomId;
    // 分别是:登录，只识别人脸，认证，实名认证，文件签署
    private String loginFlag = "login", onlyScanFaceFlag = "onlyScanFace",
            authFlag = "auth", registerFlag = "register", signFlag = "sign";
    private String encryptedPhone;	//验证手机号
    private String encrTranFlag;	//手机号来源标志

    /**
     * 重写初始化方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside debug builds, the window is marked secure, so its content is kept out of
        // screenshots and non-secure displays.
        if (!AppUtils.isApkInDebug(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        person = (Person) getIntent().getSerializableExtra("person");
        url = getIntent().getStringExtra("url");
        flag = getIntent().getStringExtra("flag");
        realNameRandomId = getIntent().getStringExtra("realNameRandomId");
        busId = getIntent().getStringExtra("busId");
        signPersonId = getIntent().getStringExtra("signPersonId");
        pdfId = getIntent().getStringExtra("pdfId");
        randomCode = getIntent().getStringExtra("randomCode");
        // The ID-card images come from the shared singleton, not from intent extras; they are sent
        // only on the auth-check url.
        frontBase64 = SilentCertUtil.Companion.getInstance().getFrontBase64();
        backBase64 = SilentCertUtil.Companion.getInstance().getBackBase64();
        encryptedPhone = getIntent().getStringExtra("encryptedPhone");
        encrTranFlag = getIntent().getStringExtra("encrTranFlag");
        fromType = getIntent().getStringExtra("fromType");
        Intent intent = new Intent(this, SilentLivenessActivity.class);
        // This activity sets no content view; it only hosts the liveness screen and handles its
        // result.
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 回调活检结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int received_code;
        // RESULT_OK becomes success and RESULT_CANCELED becomes cancel; any other result code
        // falls through to the generic failure branch.
        switch (resultCode) {
            case Activity.RESULT_OK:
                received_code = successCode;
                break;
            case Activity.RESULT_CANCELED:
                received_code = cancelCode;
                break;
            default:
                received_code = defaultCode;
                break;
        }
        disposeMessage(received_code, data);
    }

    //处理拉起页面返回的数据
    private void disposeMessage(int code, Intent data) {
        // 成功
        if (code == successCode) {
            if (callback != null) {
                // The liveness screen returns a key into SimpleImageStore and the face rectangle;
                // without either of them, no crop can be made.
                String imageKey = data.getStringExtra("result_image_key");
                Rect faceRect = data.getParcelableExtra("result_face_rect");
                if (TextUtils.isEmpty(imageKey) || faceRect == null) {
                    Intent intent = new Intent();
                    // 是否成功标志位
                    intent.putExtra("success", false);
                    // 失败返回的信息
                    intent.putExtra("msg", "获取人像失败");
                    callback.callBack(intent);
                    finish();
                } else {
                    // The bitmap is looked up by key rather than passed in the Intent; a missing
                    // entry is reported like a missing key.
                    Bitmap image = SimpleImageStore.getInstance().get(imageKey);
                    if (image == null) {
                        Intent intent = new Intent();
                        intent.putExtra("success", false);
                        intent.putExtra("msg", "获取人像失败");
                        callback.callBack(intent);
                        finish();
                    } else {
                        // Grows the detected box to twice its height and 1.3 times its width
                        // around its centre, then moves it up 40 pixels when the moved box still
                        // fits.
                        faceRect = covertFaceRect(faceRect, 2.0f, 1.30f, image.getHeight(), image.getWidth(), 0, -40);
                        // createBitmap needs the crop to lie inside the image, which is why
                        // covertFaceRect clamps to the image size.
                        face = Bitmap.createBitmap(image, faceRect.left, faceRect.top, faceRect.width(), faceRect.height());
                        // The full capture is passed along as well, as the original picture for
                        // the auth-check request.
                        compareMiddleInfo(image);
                    }
                }
            }
            // 取消
        } else if (code == cancelCode) {
            if (callback != null) {
                Intent intent = new Intent();
                intent.putExtra("success", false);
                intent.putExtra("msg", getResources().getString(R.string.txt_error_canceled));
                callback.callBack(intent);
                finish();
            }
        } else {
            // 失败
            if (callback != null) {
                // Used only when no Intent came back; otherwise the liveness screen's own
                // result_info text is reported.
                String result_info = "未知错误";
                if (data != null) {
                    result_info = data.getStringExtra("result_info");
                }
                Intent intent = new Intent();
                intent.putExtra("success", false);
                intent.putExtra("msg", result_info);
                callback.callBack(intent);
                finish();
            }
        }
    }

    //全国X级人脸比对
    private void compareMiddleInfo(Bitmap origin) {
        // The dialog is dismissed right away on the face-only path, and otherwise in the Handler
        // once the request answers.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.show();
        final String base64jt = CertUtil.bitmapToBase64(face);
        final String base64y = CertUtil.bitmapToBase64(origin);
        HashMap<String, String> params = new HashMap<>(7);
        Log.e("------------",url);
        // 返回的图片
        if (url.contains(onlyGetFacePicture)) {
            dialog.dismiss();
            // 成功之后的处理，具体由接入方处理
            goResult(base64jt);
            return;
            // 返回的图片和认证结果
        } else if (url.contains(newsaicMiddleAuthCheck)) {
            // 快照流水号
            if (!TextUtils.isEmpty(realNameRandomId)) {
                params.put("randomId", realNameRandomId);
            }
            // 验证方式
            if (!TextUtils.isEmpty(flag)) {
                params.put("flag", flag);
            }
            // 来源
            params.put("fromType", FromTypeUtils.getFromType(fromType,flag));
            // 要比对的原始图片
            if (!TextUtils.isEmpty(base64y)) {
                params.put("originPic", base64y);
            }

            // 截取的人脸图片
            if (!TextUtils.isEmpty(base64jt)) {
                params.put("picFile", base64jt);
            }
            // 身份证正面图片
            if (!TextUtils.isEmpty(frontBase64)) {
                params.put("sfzZm", frontBase64);
            }
            // 身份证反面图片
            if (!TextUtils.isEmpty(backBase64)) {
                params.put("sfzFm", backBase64);
            }

        } else {
            // 注册机构代码
            params.put("regorg", "110000");
            // 姓名
            params.put("perName", person.getName());
            // 证件号码
            params.put("certNo", person.getCerNo());
            // 证件类型
            params.put("certType", person.getCertType());

            String effDate = person.getStartDate();
            String expDate = person.getEndDate();
            if (!TextUtils.isEmpty(effDate)) {
                params.put("effDate", effDate);// 证件有效期开始日期
            }
            if (!TextUtils.isEmpty(expDate)) {
                params.put("expDate", expDate);// 证件有效期结束日期
            }
            // 验证方式
            if (!TextUtils.isEmpty(flag)) {
                params.put("flag", flag);
            }
            // 来源
            params.put("fromType", FromTypeUtils.getFromType(fromType,flag));
            // 快照流水号
            if (!TextUtils.isEmpty(realNameRandomId)) {
                params.put("realNameRandomId", realNameRandomId);
            }

            // Reports the liveness SDK version that captured the picture.
            params.put("pictureControlsVersion", SilentLivenessApi.getSdkVersion()); // 采集控件版本号

            // Sent only when all three IDs are present, joined with underscores and a trailing
            // one: "p1", "b2" and "d3" give "p1_b2_d3_".
            if (!TextUtils.isEmpty(signPersonId) && !TextUtils.isEmpty(busId) && !TextUtils.isEmpty(pdfId)) {
                String extraInfo = signPersonId + "_" + busId + "_" + pdfId + "_";
                params.put("extraInfo", extraInfo);
            }

            // 待比对图片
            params.put("pictureFile", base64jt);
        }

        HashMap<String, String> headerMap = new HashMap<>(5);
        headerMap.put("IP", DeviceInfoUtils.getIpAddress());
        headerMap.put("MAC", DeviceInfoUtils.getMacAddress());
        headerMap.put("IMEI", DeviceInfoUtils.getImei(this));
        headerMap.put("PHONE-TYPE", DeviceInfoUtils.getDeviceManufacturer() + "-" + DeviceInfoUtils.getDeviceModel() + "-android " + DeviceInfoUtils.getDeviceAndroidVersion());
        // OPERATE-FLAG is picked by flag: login gives 2, sign gives 3, and onlyScanFace or auth
        // gives 4. Register, a null flag or any other value gives 5. Calling equals on the
        // constants keeps a null flag from throwing.
        if (loginFlag.equals(flag)) {
            headerMap.put("OPERATE-FLAG", DeviceInfoUtils.getOperateFlag(2));
        } else if (signFlag.equals(flag)) {
            headerMap.put("OPERATE-FLAG", DeviceInfoUtils.getOperateFlag(3));
        } else if (onlyScanFaceFlag.equals(flag) || authFlag.equals(flag)) {
            headerMap.put("OPERATE-FLAG", DeviceInfoUtils.getOperateFlag(4));
        } else {
            headerMap.put("OPERATE-FLAG", DeviceInfoUtils.getOperateFlag(5));
        }


        // The Handler is created on the thread running onActivityResult, so certResult runs on
        // that thread's looper.
        NetWork.getInstance().doVolley(this, url, params, headerMap, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Dismissal is guarded so that a failure while closing the dialog cannot stop
                // certResult from reporting.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                certResult(msg, base64jt);
                return true;
            }
        }));
    }

    //仅返回截取人像
    private void goResult(String faceBase64) {
        if (callback != null) {
            Intent intent = new Intent();
            // 是否成功标志位
            intent.putExtra("success", true);
            intent.putExtra("facePic", faceBase64);
            intent.putExtra("msg", "获取成功");
            callback.callBack(intent);
        }
        finish();
    }

    //处理网络请求返回的数据
    private void certResult(Message msg, String facePic) {
        // NetWork puts the reply body under "value"; it may be null or empty on either path.
        String result = msg.getData().getString("value");
        Log.e("SilentCert", "认证结果：" + result );
        boolean isSuccess = false;
        String responseMsg = "";
        switch (msg.what) {
            // A what of 1 is treated as a received reply; any other value counts as a network
            // failure.
            case 1:
                if (TextUtils.isEmpty(result)) {
                    responseMsg = "认证失败，数据为空";
                } else {
                    try {
                        SilentResponse response = new Gson().fromJson(result, SilentResponse.class);
                        // Success is judged by the response's own success flag for auth-check
                        // urls, and by the code matching SILENT_LIVE_SUCC for all others. A
                        // non-empty server message replaces the generic failure text.
                        if (url.contains(newsaicMiddleAuthCheck)) {
                            if (response.isSuccess()) {
                                isSuccess = true;
                                responseMsg = "认证成功";
                            } else {
                                responseMsg = "认证失败";
                                if (!TextUtils.isEmpty(response.getMsg())) {
                                    responseMsg = response.getMsg();
                                }
                            }
                        } else {
                            if (TextUtils.equals(response.getCode(), SILENT_LIVE_SUCC)) {
                                isSuccess = true;
                                responseMsg = "认证成功";
                            } else {
                                responseMsg = "认证失败";
                                if (!TextUtils.isEmpty(response.getMsg())) {
                                    responseMsg = response.getMsg();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        responseMsg = "认证失败，数据异常";
                    }
                }
                break;
            default:
                // The reply text, when present, replaces the generic network-error message.
                responseMsg = "网络异常";
                if (result != null) {
                    responseMsg = result;
                }
                break;
        }
        finishActivityAndCallBackResult(responseMsg, isSuccess, facePic);
    }

    //结束页面，回调结果
    private void finishActivityAndCallBackResult(String result_info, boolean isSuccess, String facePic) {
        if (callback != null) {
            Intent intent = new Intent();
            // 是否成功标志位
            intent.putExtra("success", isSuccess);
            // The face picture goes to the caller only with a successful result.
            if(isSuccess){
                intent.putExtra("facePic", facePic);
            }
            intent.putExtra("msg", result_info);
            callback.callBack(intent);
        }
        finish();
    }

    // 将人脸框按比例转换为截取区域,处理负数/超出边界问题
    private Rect covertFaceRect(Rect faceRect, float height, float width, int imgHeight, int imgWidth, int offsetX, int offsetY) {
        // A null box or a negative scale returns the input unchanged, so the caller would crop
        // with an unclamped box.
        if (faceRect == null || height < 0 || width < 0) {
            return faceRect;
        }
        int left = faceRect.left, top = faceRect.top, right = faceRect.right, bottom = faceRect.bottom;

        // Clamping first means the centre and size below come from the visible part of the box.
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right > imgWidth) {
            right = imgWidth;
        }
        if (bottom > imgHeight) {
            bottom = imgHeight;
        }
        // With both scales at 1 the box is only moved; if the moved box would leave the image, the
        // clamped box is returned unmoved.
        if (Float.compare(1, height) == 0 && Float.compare(1, width) == 0) {
            if (right + offsetX <= imgWidth && left + offsetX >= 0 && bottom + offsetY <= imgHeight && top + offsetY >= 0) {
                return new Rect(left + offsetX, top + offsetY, right + offsetX, bottom + offsetY);
            }
            return new Rect(left, top, right, bottom);
        }
        // Example: a box (100,100,200,200) with width scale 1.3 and height scale 2 gives deltas of
        // 100 and a centre of (150,150). The sides become 85 and 215, and the top and bottom
        // become 50 and 250. With offsetY -40 in a large enough image, the result is
        // (85,10,215,210).
        int widthDelta = right - left, heightDelta = bottom - top;
        int centerX = left + widthDelta / 2;
        int centerY = top + heightDelta / 2;
        int leftPos = (int) (centerX - width * widthDelta / 2);
        int rightPos = (int) (centerX + width * widthDelta / 2);
        int topPos = (int) (centerY - height * heightDelta / 2);
        int bottomPos = (int) (centerY + height * heightDelta / 2);

        // 截取区域限制在图片范围内
        Rect rect = new Rect(leftPos < 0 ? 0 : leftPos, topPos < 0 ? 0 : topPos,
                rightPos > imgWidth ? imgWidth : rightPos, bottomPos > imgHeight ? imgHeight : bottomPos);
        // The vertical test and the result use the unclamped top and bottom positions; when the
        // moved box does not fit, the clamped, unmoved rect is returned.
        if (rect.right + offsetX <= imgWidth && rect.left + offsetX >= 0 && bottomPos + offsetY <= imgHeight && topPos + offsetY >= 0) {
            return new Rect(rect.left + offsetX, topPos + offsetY, rect.right + offsetX, bottomPos + offsetY);
        }
        return rect;
    }
}
