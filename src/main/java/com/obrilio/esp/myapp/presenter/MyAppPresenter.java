/*
 * Loads app info for a tag index into MyAppView, skipping the request when the index equals the
 * last one asked for.
 */
package com.obrilio.esp.myapp.presenter;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.AppInfoBean;
import com.obrilio.esp.myapp.modle.MyAppModle;
import com.obrilio.esp.myapp.modle.MyAppModleImpl;
import com.obrilio.esp.myapp.view.MyAppView;

public class MyAppPresenter {

    private   MyAppView view;
    private MyAppModle modle;

    /**
     * Last requested index; starting empty means a first call with an empty index is ignored.
     */
    private String tagIndex = "";

    public MyAppPresenter(MyAppView view){
        this.view = view;
        this.modle = new MyAppModleImpl();
    }

    public void loadData(String tagIndex){
        // A null tagIndex throws here. The index is stored before the request, so a repeat call
        // with the same index is skipped even if the first request failed.
        if(tagIndex.equals(this.tagIndex)){
            return ;
        }
        this.tagIndex = tagIndex;
        view.showProgess();
        modle.loadData(tagIndex, new BaseJsonCallback<AppInfoBean>() {
            @Override
            public void onSuccess(Response<AppInfoBean> response) {
                try {
                    AppInfoBean bean = response.body();
                    if(bean !=null && "ESP200".equals(bean.getCode())){
                        view.loadDataSuccess(bean.getBody());
                    }else{
                        // Unlike the other presenters, a null or non-ESP200 reply sends null, not
                        // an empty list.
                        view.loadDataSuccess(null);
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
