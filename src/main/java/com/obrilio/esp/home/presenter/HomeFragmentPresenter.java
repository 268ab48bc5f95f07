/*
 * Drives the home view: each public method starts one request, through the model or, for banners,
 * directly through OkGoUtils, and turns the parsed body into a call on HomeFragmentView. A
 * response counts as successful only when the body is non-null and its code equals "ESP200". Most
 * handlers fall back to a neutral value (0, null, false or an empty list), so the view still hears
 * back on a bad code; getUserInfo and loadBanners instead skip the view. Any exception in a
 * handler is caught, and at most its stack trace is printed. The methods do not depend on each
 * other, and the two requests in initData finish in no fixed order.
 */
package com.obrilio.esp.home.presenter;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.AppInfoBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.BannerBean;
import com.obrilio.esp.bean.MsgUnReadBean;
import com.obrilio.esp.bean.ProgressHandleBean;
import com.obrilio.esp.bean.SmrzConfigBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.home.modle.HomeFragmentModle;
import com.obrilio.esp.home.modle.HomeFragmentModleImpl;
import com.obrilio.esp.home.view.HomeFragmentView;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFragmentPresenter {

    HomeFragmentView view;
    /**
     * Always HomeFragmentModleImpl, fixed in the constructor; the presenter exposes no way to swap
     * it.
     */
    HomeFragmentModle modle;

    public HomeFragmentPresenter(HomeFragmentView view) {
        this.view = view;
        modle = new HomeFragmentModleImpl();
    }

    public void initData() {
        modle.loadMsgCount(new BaseJsonCallback<MsgUnReadBean>() {
            @Override
            public void onSuccess(Response<MsgUnReadBean> response) {
                try {
                    MsgUnReadBean unReadBean = response.body();
                    // Calling equals on the constant means a null code counts as failure instead
                    // of throwing.
                    if (unReadBean != null && "ESP200".equals(unReadBean.getCode())) {
                        // Example: code "ESP200" with a null body, or any other code, both give an
                        // unread count of 0, which clears the badge instead of leaving a stale
                        // number.
                        if (unReadBean.getBody() != null) {
                            view.unReadMsgCount(unReadBean.getBody().getUnread());
                        } else view.unReadMsgCount(0);
                    } else {
                        view.unReadMsgCount(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        modle.getProgressHandle(new BaseJsonCallback<ProgressHandleBean>() {
            @Override
            public void onSuccess(Response<ProgressHandleBean> response) {
                try {
                    ProgressHandleBean progressHandleBean = response.body();
                    if (progressHandleBean != null && "ESP200".equals(progressHandleBean.getCode())) {
                        view.getProgressHandle(progressHandleBean.getBody());
                    } else {
                        // null tells the view the request did not succeed, so getProgressHandle in
                        // the view must accept null.
                        view.getProgressHandle(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getEspSmrzConfig() {
        modle.getEspSmrzConfig(new BaseJsonCallback<SmrzConfigBean>() {
            @Override
            public void onSuccess(Response<SmrzConfigBean> response) {
                try {
                    SmrzConfigBean smrzConfigBean = response.body();
                    if (smrzConfigBean != null && "ESP200".equals(smrzConfigBean.getCode())) {
                        // Any code other than "ESP200" is reported as false, so certification is
                        // never forced when the answer is missing.
                        view.compulsoryCertification(smrzConfigBean.isBody());
                    }else {
                        view.compulsoryCertification(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Older path: it uses the parameterised request (appOnly=Y, type=2) and AppInfoBean, while
     * getAppInfos below uses the parameterless request and AppListBean.
     */
    public void getAppInfosOld() {
        modle.getAppInfos(new BaseJsonCallback<AppInfoBean>() {
            @Override
            public void onSuccess(Response<AppInfoBean> response) {
                try {
                    AppInfoBean appInfoBean = response.body();
                    if (appInfoBean != null && "ESP200".equals(appInfoBean.getCode())) {
                        view.getAppInfos(appInfoBean.getBody());

                    } else {
                        // An empty list rather than null, so the view can iterate without a null
                        // check.
                        view.getAppInfos(new ArrayList<>());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getAppInfos() {
        modle.getAppListInfos(new BaseJsonCallback<AppListBean>() {
            @Override
            public void onSuccess(Response<AppListBean> response) {
                try {
                    AppListBean appListBean = response.body();
                    if (appListBean != null && "ESP200".equals(appListBean.getCode())) {
                        view.getAppListInfos(appListBean.getBody());
                    } else {
                        // Same empty-list fallback as the older path.
                        view.getAppListInfos(new ArrayList<>());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getUserInfo() {
        modle.getUserInfo(new BaseJsonCallback<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                try {
                    UserInfoBean userInfoBean = response.body();
                    // Failure here is silent: a null body, another code or an exception leaves the
                    // view without any call or message.
                    if (userInfoBean != null) {
                        if ("ESP200".equals(userInfoBean.getCode())) {
                            view.getUserInfoSucccess(userInfoBean.getBody());
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Only calls super, so finishing adds nothing beyond the callback's own handling.
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public void loadBanners() {
        // Bypasses the model and uses the presenter itself as the request's second argument.
        Map<String, String> params = new HashMap<>(5);
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getBanner(), this, params, headers, new BaseJsonCallback<BannerBean>() {
            @Override
            public void onSuccess(Response<BannerBean> response) {
                try {
                    BannerBean bannerBeanBaseResponse = response.body();
                    if (bannerBeanBaseResponse != null) {
                        if ("ESP200".equals(bannerBeanBaseResponse.getCode())) {
                            view.getBannersSuccess(bannerBeanBaseResponse.getBody());
                        } else {
                            // A non-"ESP200" code shows the server's message only when it is
                            // non-empty; a null body shows nothing.
                            if (!TextUtils.isEmpty(bannerBeanBaseResponse.getMsg())) {
                                view.showMsg(bannerBeanBaseResponse.getMsg());
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
