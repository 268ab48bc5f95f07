/*
 * Runs the real-name check through WebActModleImpl and reduces the reply to a boolean for the
 * view.
 */
package com.obrilio.esp.web;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.base.BasePresenter;
import com.obrilio.esp.bean.CretBean;

public class WebActPresenter extends BasePresenter {

    private WebActModle modle;
    private WebActView view;

    public WebActPresenter(WebActView view) {
        this.view = view;
        this.modle = new WebActModleImpl();
    }

    /**
     * 查询是否已经实名
     */
    public void checkIsRealName(String idNumber) {
        modle.checkIsRealName(idNumber, new BaseJsonCallback<CretBean>() {
            @Override
            public void onSuccess(Response<CretBean> response) {
                CretBean cretBean = response.body();
                // True only when the body exists and its code is exactly ESP200; a null body or
                // any other code reports false. equals is called on the literal, so a null code
                // also gives false instead of throwing.
                if (cretBean != null && "ESP200".equals(cretBean.getCode())) {
                    view.checkIsRealName(true);
                } else {
                    view.checkIsRealName(false);
                }
            }
        });
    }

}
