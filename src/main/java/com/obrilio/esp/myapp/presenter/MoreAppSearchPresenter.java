/*
 * Runs one app search for the search view, showing progress before the request and hiding it in
 * onFinish.
 */
package com.obrilio.esp.myapp.presenter;

import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.AppSearchBean;
import com.obrilio.esp.myapp.modle.MoreAppSearchModle;
import com.obrilio.esp.myapp.modle.MoreAppSearchModleImpl;
import com.obrilio.esp.myapp.view.MoreAppSearchView;

import java.util.ArrayList;

public class MoreAppSearchPresenter {

    MoreAppSearchModle modle;
    MoreAppSearchView view;

    public MoreAppSearchPresenter(MoreAppSearchView view){
        this.view = view;
        modle = new MoreAppSearchModleImpl();
    }

    public void getAppSearchList(String key){
        view.showProgess();
        modle.getAppSearchList(key, new BaseJsonCallback<AppSearchBean>() {
            @Override
            public void onSuccess(Response<AppSearchBean> response) {
                try {
                    AppSearchBean bean = response.body();
                    if(bean!=null && "ESP200".equals(bean.getCode())){
                        view.loadDataSuccess(bean.getBody());
                    }else{
                        // On a non-ESP200 reply, the server message is shown only when the body
                        // exists and the message is non-empty; the view then always receives an
                        // empty list.
                        if(bean!=null && !TextUtils.isEmpty(bean.getMsg())){
                            view.showMsg(bean.getMsg());
                        }
                        view.loadDataSuccess(new ArrayList<>());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgess();
            }
        });
    }
}
