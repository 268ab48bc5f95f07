/*
 * Application object that sets up shared libraries at start-up and keeps the session state. A
 * static block registers the default refresh header and footer. onCreate stores the instance for
 * getMyApplication, then starts crash reporting, the OkGo HTTP client, the X5 web kernel, the
 * helper singletons and the area configuration. Every OkGo response passes through
 * HttpInterceptor. Binary types are copied through unchanged, and text bodies go to goResponse,
 * which opens the login screen when the text contains ESP401. The user is stored as Gson JSON in
 * one private preferences file, which also holds the base URLs and a menu flag.
 */
package com.obrilio.esp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.obrilio.commlib.utils.Executors;
import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.SharedPreferencesHelper;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.bean.User;
import com.obrilio.esp.config.Config;
import com.obrilio.esp.login.view.LoginActivity;
import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.config.GsConfig;
import com.fentador.qcdzhapp.utils.AppUtils;
import com.fentador.qcdzhapp.utils.LogUtil;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ToastUtil;
import com.fentador.qcdzhapp.utils.ZsgsInterface;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class EspApp extends MultiDexApplication {

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // These creators sit in a static initializer of the application class, so they are
            // registered before any activity inflates a refresh layout.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //指定为经典Header，默认是 贝塞尔雷达Header
                return new ClassicsHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer，默认是 BallPulseFooter
                return new ClassicsFooter(context);
            }
        });
    }

    /**
     * The activities passed to addActivity, for exit() to finish. Each add first drops the ones
     * that are already finishing, so finished activities are not kept.
     */
    private List<Activity> mList = new LinkedList();

    /**
     * An explicit Iterator is used because removing from mList inside a for-each loop would throw
     * ConcurrentModificationException. Duplicates are not checked, so an activity added twice is
     * held, and finished, twice.
     */
    public void addActivity(Activity activity) {
        for (Iterator<Activity> it = mList.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        mList.add(activity);
    }

    /**
     * The finally block runs System.exit(0) even when a finish() call throws. An exception partway
     * through skips the remaining activities, but the process still terminates.
     */
    public void exit() {
        try {
            for (Activity activity : mList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    /**
     * Set in onCreate and read through getMyApplication by the login task and by WelcomeActivity.
     */
    private static EspApp application;

    public static EspApp getMyApplication() {
        if (application == null) {
            application = new EspApp();
        }
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialisation, so code started below, such as a login redirect
        // raised by the interceptor, gets this running instance from getMyApplication.
        application = this;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        initOkGo();
        initTbs();
        SharedPreferencesHelper.getInstance().builder(getApplicationContext());
        GsConfig.application = this;
        SystemUtil.setContext(this);
        AppUtils.setContext(this);
        ToastUtil.getInstance().setmContext(this);
        //获取全程电子化配置
        ZsgsInterface.getInstance(Config.AREA).initSp(new MessageCallback<String, String>() {
            @Override
            public void success(String message) {
                LogUtils.e("全程电子化获取配置项成功");
            }

            @Override
            public void fail(String message) {
               LogUtil.e("全程电子化获取配置项失败");
            }
        });
    }


    /**
     * The pre-init callback only logs whether the X5 kernel loaded. The listener logs download and
     * install progress, and initX5Environment starts the process with that callback.
     */
    private void initTbs() {
        //搜集本地tbs内核信息并上报服务器，服务器返回结果决定使用哪个内核。
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Loaded) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                LogUtil.e("apptbs： onViewInitFinished is " + isX5Loaded);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("apptbs", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("apptbs", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.d("apptbs", "onDownloadProgress:" + progress);
            }
        });
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    /**
     * MultiDex.install must run here because attachBaseContext comes before onCreate, and classes
     * from secondary dex files cannot load until it has run.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }


    /**
     * 网络请求配置
     */
    private void initOkGo() {
        // HttpInterceptor is added as an application interceptor, so it sees each response body
        // before OkGo parses it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HttpInterceptor());
        HttpHeaders headers = new HttpHeaders();
        // Every OkGo request carries this JSON content type through addCommonHeaders below.
        headers.put("Content-Type", "application/json; charset=utf-8");//字符串请求 传Json
        OkGo
                .getInstance()
                .init(this)
                .setOkHttpClient(builder.build())               //必须设置OkHttpClient
                .setCacheMode(CacheMode.NO_CACHE)         //全局统一缓存模式，默认不使用缓存，可以不传
                .setCacheTime(-1) //CacheEntity.CACHE_NEVER_EXPIRE   //设置缓存时间，默认永不过期
                .setRetryCount(3)                               //全局统一超时重连次数，默认为三次，那么最差的情况会请求4次(一次原始请求，三次重连请求)，不需要可以设置为0
                .addCommonHeaders(headers)    //设置全局公共头
        ;
    }

    //HttpInterceptor内部拦截器继承并重写Interceptor接口的intercept方法
    //来为OkGo请求增加拦截器，获取请求响应,修改请求、响应内容等
    private class HttpInterceptor implements Interceptor {
        /**
         * A response body is a one-shot stream, so any body this method reads is rebuilt with the
         * same media type before it is returned. Responses with no body or no content type are
         * returned untouched.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            //Request原始请求信息
            Request request = chain.request();
            //链式调用获取响应包含原始请求内容（例：Response{protocol=http/1.1, code=200, message=OK,）
            Response mResponse = chain.proceed(request);

            if (mResponse.body() != null && mResponse.body().contentType() != null) {
                //获取响应内容包含原始请求内容
                MediaType mediaType = mResponse.body().contentType();
                LogUtils.e("mediaType =  :  " + mediaType.toString());
                LogUtils.e("mediaType:" + mediaType);
                if (null != mediaType) {
                    // The lower-cased media type is matched by substring. For example,
                    // "application/pdf" contains "pdf" and takes the byte-copy branch, while
                    // "text/html;charset=utf-8" matches none of the six words and goes to
                    // goResponse.
                    if (mediaType.toString().toLowerCase().contains("download") || mediaType.toString().toLowerCase().contains("application/vnd.android.package-archive") || mediaType.toString().toLowerCase().contains("pdf")
                            || mediaType.toString().toLowerCase().contains("image") || mediaType.toString().toLowerCase().contains("zip") || mediaType.toString().toLowerCase().contains("octet-stream")) {
                        //下载、安装包、pdf、图片和压缩包内容按原始字节返回
                        byte[] bytes = mResponse.body().bytes();
                        //重新为mResponse赋值
                        ResponseBody mBody = ResponseBody.create(mediaType, bytes);
                        //重新构建Response返回给调用
                        return mResponse.newBuilder().body(mBody).build();
                    } else {
                        return goResponse(mResponse, mediaType);
                    }
                } else {
                    return goResponse(mResponse, mediaType);
                }
            }
            return mResponse;
        }
    }

    /**
     * string() reads the whole body into memory and consumes it, so a new body is built from the
     * same text. For example, a body containing "ESP401" anywhere schedules the login redirect,
     * yet the caller still receives the full original text.
     */
    private Response goResponse(Response mResponse, MediaType mediaType) throws IOException {
        //读取原始返回内容为String，检查后重新构建返回值
        String statusAndResults = mResponse.body().string();
        LogUtils.e("mediaType =  :  " + mediaType.toString());
        if (statusAndResults.contains("ESP401")) {//登录超时提示
            // Only schedules the background task and returns at once, so this response is still
            // rebuilt and delivered.
            goToLogin();
        }
        //重新为mResponse赋值
        ResponseBody mBody = ResponseBody.create(mediaType, statusAndResults);
        //重新构建Response返回给调用
        return mResponse.newBuilder().body(mBody).build();
    }

    /**
     * 跳转到登录
     */
    public void goToLogin() {
        // Runs off the main thread. Toast needs a Looper on the calling thread, hence prepare()
        // and loop(). The loop quits once the long toast has gone, so the thread then ends.
        Executors.singleThreadExecutor(new Runnable() {
            // Runs on the executor's thread, which has no Looper until prepare() creates one.
            public void run() {
                Looper.prepare();
                Toast.makeText(getMyApplication(), "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                // Overwrites the stored session JSON with that of a freshly constructed User
                // before the login screen opens.
                saveUserBean(new User());
                Intent intent = new Intent(getMyApplication(), LoginActivity.class);
                // The intent is started from the application context rather than an activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getMyApplication().startActivity(intent);
                // This Handler is bound to the Looper just prepared on this thread. quitSafely
                // still lets messages that are already due run before the loop stops.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Looper.myLooper().quitSafely();
                    }
                }, 4000);
                // Blocks this thread, so the toast and the delayed quit are processed here until
                // quitSafely ends the loop.
                Looper.loop();
            }
        });
    }

    /**
     * A null user is stored as "", which getUserBean reads back as null. commit() writes
     * synchronously, so the next getUserBean sees the new value. ZsgsInterface is then asked for
     * user info with this context.
     */
    public void saveUserBean(User userBean) {
        SharedPreferences sharedPreferences = getSharedPreferences("share_preferences_esp_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = "";
        if (userBean != null)
            json = gson.toJson(userBean);
        editor.putString("userInfo", json);
        editor.commit();
        ZsgsInterface.getInstance(Config.AREA).getUserInfo(this);
    }

    /**
     * Reads and parses the JSON again on every call, and returns null when nothing or "" is
     * stored.
     */
    public User getUserBean() {
        SharedPreferences sharedPreferences = getSharedPreferences("share_preferences_esp_name", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("userInfo", "");
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, User.class);
    }

    /**
     * Calls getUserBean, which parses the JSON each time, up to three times. Returns "" when there
     * is no user or no body.
     */
    public String getToken() {
        if (getUserBean() != null && getUserBean().getBody() != null) {
            return getUserBean().getBody().getToken();
        }
        return "";
    }

    /**
     * Like getToken, this returns "" when the stored user or its body is absent.
     */
    public String getLoginUserId() {
        if (getUserBean() != null && getUserBean().getBody() != null) {
            return getUserBean().getBody().getUser().getId();
        }
        return "";
    }

    /**
     * @return 获取是否登录
     */
    public boolean getLoginStatus() {
        // The user counts as logged in only with a non-empty token. For example, after
        // saveUserBean(null) the stored "" decodes to null, so this returns false.
        User mUserBean = getUserBean();
        if (mUserBean == null) {
            return false;
        }
        if (mUserBean.getBody() == null) {
            return false;
        }
        return !StringUtils.isEmpty(mUserBean.getBody().getToken());
    }

    /**
     * @param url 保存baseurl
     */
    public void saveBaseUrl(String url) {
        // Null and empty URLs are both stored as "", the same as the getter's default, so
        // getBaseUrl returns "" either way.
        SharedPreferences sharedPreferences = getSharedPreferences("share_preferences_esp_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("esp_base_url", StringUtils.isEmpty(url) ? "" : url);
        editor.commit();
    }

    public String getBaseUrl() {
        SharedPreferences sharedPreferences = getSharedPreferences("share_preferences_esp_name", Context.MODE_PRIVATE);
        return sharedPreferences.getString("esp_base_url", "");
    }


    /**
     * 保存银河baseurl
     */
    public void saveSyBaseUrl(String url) {
        // Uses the same "" rule as saveBaseUrl, under its own key.
        SharedPreferences sharedPreferences = getSharedPreferences("share_preferences_esp_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("esp_sy_base_url", StringUtils.isEmpty(url) ? "" : url);
        editor.commit();
    }

    public String getSyBaseUrl() {
        SharedPreferences sharedPreferences = getSharedPreferences("share_preferences_esp_name", Context.MODE_PRIVATE);
        return sharedPreferences.getString("esp_sy_base_url", "");
    }


    /**
     * 保存银河核查baseurl
     */
    public void saveSyHcBaseUrl(String url) {
        // Uses the same "" rule as saveBaseUrl, under the key esp_syhc_base_url.
        SharedPreferences sharedPreferences = getSharedPreferences("share_preferences_esp_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("esp_syhc_base_url", StringUtils.isEmpty(url) ? "" : url);
        editor.commit();
    }

    public String getSyHcBaseUrl() {
        SharedPreferences sharedPreferences = getSharedPreferences("share_preferences_esp_name", Context.MODE_PRIVATE);
        return sharedPreferences.getString("esp_syhc_base_url", "");
    }

    /**
     * 保存个人中心自定义菜单界面切换状态
     */
    public void saveChangeCustomMenu(boolean isChange) {
        // Written synchronously with commit(). getChangeCustomMenu returns false until this has
        // stored true.
        SharedPreferences sharedPreferences = getSharedPreferences("share_preferences_esp_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("esp_change_custom_menu", isChange);
        editor.commit();
    }

    /**
     * 获取个人中心自定义菜单界面切换状态
     */
    public boolean getChangeCustomMenu() {
        SharedPreferences sharedPreferences = getSharedPreferences("share_preferences_esp_name", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("esp_change_custom_menu", false);
    }
}
