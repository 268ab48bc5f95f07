/*
 * Drives the more-apps view: each public method asks MoreAppModleImpl for one piece of data and,
 * in its callback, turns the response into a view call. A response counts as good only when its
 * body is non-null and its code is ESP200; the list methods then pass the body, and otherwise pass
 * an empty ArrayList so the view gets a list rather than null. Exceptions thrown inside a
 * callback, including those raised by the view, are caught there.
 */
package com.obrilio.esp.myapp.presenter;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.AppAllListBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.AppSearchBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.myapp.modle.MoreAppModle;
import com.obrilio.esp.myapp.modle.MoreAppModleImpl;
import com.obrilio.esp.myapp.view.MoreAppView;

import java.util.ArrayList;

public class MoreAppPresenter {

    MoreAppModle modle;
    MoreAppView view;

    public MoreAppPresenter(MoreAppView view){
        this.view = view;
        modle = new MoreAppModleImpl();
    }

    /**
     * Starts the three list requests and then the user info request; nothing here waits for one to
     * finish before starting the next.
     */
    public void initData(){
        getAppInfos();
        getAppAllInfos();
        getAppAllChildInfos();
        getUserInfo();
    }

    public void getAppInfos(){
        modle.getAppListInfos(new BaseJsonCallback<AppListBean>() {
            @Override
            public void onSuccess(Response<AppListBean> response) {
                try {
                    AppListBean bean = response.body();
                    // Calling equals on the constant keeps a null code from throwing; a null body
                    // or any code other than ESP200 falls through to the empty list.
                    if(bean!=null && "ESP200".equals(bean.getCode())){
                        view.getAppListInfos(bean.getBody());
                    }else{
                        view.getAppListInfos(new ArrayList<>());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void getAppAllInfos(){
        modle.getAppAllInfos(new BaseJsonCallback<AppAllListBean>() {
            @Override
            public void onSuccess(Response<AppAllListBean> response) {
                try {
                    AppAllListBean bean = response.body();
                    if(bean!=null&&"ESP200".equals(bean.getCode())){
                        view.getAppAllInfos(bean.getBody());
                    }else{
                        view.getAppAllInfos(new ArrayList<>());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void getAppAllChildInfos(){
        modle.getAppAllChildInfos(new BaseJsonCallback<AppSearchBean>() {
            @Override
            public void onSuccess(Response<AppSearchBean> response) {
                try {
                    AppSearchBean bean = response.body();
                    if(bean!=null&&"ESP200".equals(bean.getCode())){
                        view.getAppAllChildInfos(bean.getBody());
                    }else{
                        view.getAppAllChildInfos(new ArrayList<>());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the outcome to editCustonOver as a boolean: true only when the body is non-null and
     * its msg code, not its code, equals ESP200.
     */
    public void submitCustomCode(String codeStr){
        modle.submitCustomCode(codeStr, new BaseJsonCallback<BaseBean>() {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                try {
                    BaseBean bean = response.body();
                    if(bean!=null&&"ESP200".equals(bean.getMsgCode())){
                        view.editCustonOver(true);
                    }else{
                        view.editCustonOver(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the list methods, a null or non-ESP200 response leaves the view untouched, and any
     * exception in the callback is dropped without printing a trace.
     */
    public void getUserInfo(){
        modle.getUserInfo(new BaseJsonCallback<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                try {
                    UserInfoBean bean = response.body();
                    if(bean!=null&&"ESP200".equals(bean.getCode())){
                        view.getUserInfoSucccess(bean.getBody());
                    }
                }catch (Exception e){
                }
            }

            // Adds nothing to the base onFinish.
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
