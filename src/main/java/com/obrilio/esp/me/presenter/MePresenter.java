/*
 * Sits between MeView and MeModleImpl. It issues the model requests, decides from each response
 * code what the view shows, and relies on the view reference supplied at construction. All
 * responses arrive asynchronously through anonymous BaseJsonCallback instances.
 */
package com.obrilio.esp.me.presenter;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.base.BasePresenter;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.me.modle.MeModle;
import com.obrilio.esp.me.modle.MeModleImpl;
import com.obrilio.esp.me.view.MeView;

public class MePresenter extends BasePresenter {
    private MeView view;
    private MeModle modle;

    public MePresenter(MeView view) {
        this.view = view;
        modle = new MeModleImpl();
    }

    /**
     * Sends the logout request but ignores its result. exitLoginSucccess is called on the view
     * right after the request is queued, so local logout proceeds even if the server call fails.
     */
    public void exitLogin() {
        modle.exitLogin(new BaseJsonCallback<BaseBean>() {
            @Override
            public void onSuccess(Response<BaseBean> response) {

            }

            @Override
            public void onError(Response<BaseBean> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        view.exitLoginSucccess();

    }

    public void getUserInfo() {
        modle.getUser(new BaseJsonCallback<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                try {
                    UserInfoBean mBean = response.body();
                    if (mBean != null) {
                        // Only code ESP200 counts as success. Any other code shows the server
                        // message and passes the code to goLogin; a null body does nothing.
                        if ("ESP200".equals(mBean.getCode())) {
                            view.getInfoSucccess(mBean);
                        } else {
                            view.showMsg(mBean.getMsg());
                            goLogin(view, mBean.getCode());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<UserInfoBean> response) {
                super.onError(response);
                // Network or parse failures only show a toast and leave the view's current data
                // unchanged.
                view.showMsg("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }
}
