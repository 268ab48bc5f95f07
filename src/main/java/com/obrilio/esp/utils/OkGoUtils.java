/*
 * Wraps OkGo requests so that each one carries a tag, which the caller can use to cancel it, and a
 * token header read from the application whenever the user is logged in. The overloads differ in
 * verb (POST, PUT or GET) and in body: form parameters, a single file under the icon field, or a
 * JSON object. Results go straight to the caller's callback. Two download helpers fetch an APK,
 * one through OkGo into a fixed file and one through AndroidDownloadManager into a time-stamped
 * file. Both report progress, the finished file or an error to UpDataCallback.
 */
package com.obrilio.esp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.request.base.Request;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.callback.AndroidDownloadManagerListener;
import com.obrilio.esp.callback.UpDataCallback;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class OkGoUtils {

    /**
     * Builds fresh headers, so a logged-in user's token is always attached; the BaseJsonCallback
     * parses the response.
     */
    public static <T> void post(String url, Object tag, Map<String, String> params, BaseJsonCallback<T> callback) {
        LogUtils.d("method   post" + url);
        HttpHeaders headers = new HttpHeaders();
        if (EspApp.getMyApplication().getLoginStatus()) {
            headers.put("token", EspApp.getMyApplication().getToken());
        }

        OkGo.<T>post(url)
                .tag(tag)
                .params(params)
                .headers(headers)
                .execute(callback);
    }

    /**
     * Same as the first post, but hands the raw response string to the StringCallback; the type
     * parameter T is not used.
     */
    public static <T> void post(String url, Object tag, Map<String, String> params, StringCallback callback) {
        LogUtils.d("method   post" + url);
        HttpHeaders headers = new HttpHeaders();
        if (EspApp.getMyApplication().getLoginStatus()) {
            headers.put("token", EspApp.getMyApplication().getToken());
        }
        OkGo.<String>post(url)
                .tag(tag)
                .params(params)
                .headers(headers)
                .execute(callback);
    }


    /**
     * Adds the token to the caller's headers object, changing it in place. With null headers no
     * token is added, and the null is passed on to OkGo as it is.
     */
    public static <T> void post(String url, Object tag, Map<String, String> params, HttpHeaders headers, BaseJsonCallback<T> callback) {
        LogUtils.d("method  post" + url);
        if (EspApp.getMyApplication().getLoginStatus() && headers != null) {
            headers.put("token", EspApp.getMyApplication().getToken());
        }
        OkGo.<T>post(url)
                .tag(tag)
                .params(params)
                .headers(headers)
                .execute(callback);
    }

    /**
     * Same pattern as the headers-taking post, but sends a PUT; its log line still says post.
     */
    public static <T> void put(String url, Object tag, Map<String, String> params, HttpHeaders headers, BaseJsonCallback<T> callback) {
        LogUtils.d("method  post" + url);
        if (EspApp.getMyApplication().getLoginStatus() && headers != null) {
            headers.put("token", EspApp.getMyApplication().getToken());
        }
        OkGo.<T>put(url)
                .tag(tag)
                .params(params)
                .headers(headers)
                .execute(callback);
    }

    /**
     * GET variant, where params are sent as query parameters. EspUtils passes a new HttpHeaders on
     * each call, so the token is attached whenever the user is logged in.
     */
    public static <T> void get(String url, Object tag, Map<String, String> params, HttpHeaders headers, BaseJsonCallback<T> callback) {
        LogUtils.d("method  post" + url);
        if (EspApp.getMyApplication().getLoginStatus() && headers != null) {
            headers.put("token", EspApp.getMyApplication().getToken());
        }
        OkGo.<T>get(url)
                .tag(tag)
                .params(params)
                .headers(headers)
                .execute(callback);
    }


    /**
     * Uploads one file under the form field icon. Unlike the overloads above, headers is not
     * checked for null before the token is added, so callers must pass an instance.
     */
    public static <T> void post(String url, Object tag, File file, HttpHeaders headers, BaseJsonCallback<T> callback) {
        LogUtils.d("method  post" + url);
        if (EspApp.getMyApplication().getLoginStatus()) {
            headers.put("token", EspApp.getMyApplication().getToken());
        }
        OkGo.<T>post(url)
                .tag(tag)
                .params("icon", file)
                .headers(headers)
                .execute(callback);
    }


    /**
     * Sends jsObj as the JSON body through upJson, with the multipart flag also set. As with the
     * file upload, headers must not be null when the user is logged in.
     */
    public static <T> void post(String url, Object tag, JSONObject jsObj, HttpHeaders headers, StringCallback callback) {
        LogUtils.d("method  post" + url);
        if (EspApp.getMyApplication().getLoginStatus()) {
            headers.put("token", EspApp.getMyApplication().getToken());
        }
        OkGo.<String>post(url)
                .isMultipart(true)
                .tag(tag)
                .upJson(jsObj)
                .headers(headers)
                .execute(callback);
    }

    /**
     * JSON-body variant whose response a BaseJsonCallback parses instead of returning it as a
     * string.
     */
    public static <T> void post(String url, Object tag, JSONObject jsObj, HttpHeaders headers, BaseJsonCallback<T> callback) {
        LogUtils.d("method  post" + url);
        if (EspApp.getMyApplication().getLoginStatus()) {
            headers.put("token", EspApp.getMyApplication().getToken());
        }
        OkGo.<T>post(url)
                .isMultipart(true)
                .tag(tag)
                .upJson(jsObj)
                .headers(headers)
                .execute(callback);
    }

    /**
     * Downloads to topesp.apk under EspConstants.BASE_FILE_PATH, creating the directory first and
     * deleting any earlier copy so the new download does not mix with it. The context serves as
     * the request tag.
     */
    public static void downloadFile(Context context, String url, final UpDataCallback callback) {
        final String defaultPath = EspConstants.BASE_FILE_PATH;
        StringUtils.makeRootDirectory(defaultPath);
        String fileName = "topesp.apk";
        File file = new File(defaultPath + "/" + fileName);
        if (file.exists()) {
            file.delete();
        }
        OkGo.<File>get(url).tag(context).execute(new FileCallback(defaultPath, fileName) {

            @Override
            public void onSuccess(Response<File> response) {
                // Success is forwarded only with a non-null file; a null body produces no callback
                // at all.
                if (callback != null && response.body() != null) {
                    LogUtils.e("下载文件成功DDDDD" + response.body().getAbsolutePath());
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                LogUtils.e("开始下载文件DDDDD");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.e("下载文件完成DDDDD");
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                LogUtils.e("下载文件出错DDDDD" + response.message());
                if (callback != null) {
                    callback.onError();
                }
            }


            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // fraction runs from 0 to 1 and is scaled to a whole percent, truncated: 0.456
                // reports 45.
                final float fraction = progress.fraction;
                LogUtils.e("文件下载的进度DDDDD" + fraction);
                if (callback != null) {
                    callback.downloadProgress((int) (fraction * 100));
                }
            }
        });

    }


    public static void downloadFileWithManager(Context context, String url, final UpDataCallback callback) {
        // The name is TopEsp, the current milliseconds and .apk, so downloads started at different
        // moments do not share a file.
        String fileName = "TopEsp" + System.currentTimeMillis() + ".apk";
        AndroidDownloadManager mAndroidDownloadManager = new AndroidDownloadManager(context, url, fileName).setListener(new AndroidDownloadManagerListener() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(String path) {
                LogUtils.e("onSuccess >>>>" + path);
                // An empty path gets neither a success nor an error callback.
                if (callback != null && !TextUtils.isEmpty(path)) {
                    LogUtils.e("下载文件成功DDDDD" + path);
                    callback.onSuccess(new File(path));
                }
            }

            @Override
            public void onProgress(long progress) {
                LogUtils.e("文件下载的进度DDDDD" + progress);
                if (callback != null) {
                    // The manager's progress value is passed through with only a cast to int.
                    callback.downloadProgress((int) progress);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
        // Starts the download; every result arrives through the listener above.
        mAndroidDownloadManager.download();
    }
}
