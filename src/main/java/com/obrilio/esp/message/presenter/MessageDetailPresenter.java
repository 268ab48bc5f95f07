package com.obrilio.esp.message.presenter;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.ReturnBaseBean;
import com.obrilio.esp.message.modle.MessageDetailModle;
import com.obrilio.esp.message.modle.MessageDetailModleImpl;
import com.obrilio.esp.message.view.MessageDetailView;

public class MessageDetailPresenter {
    MessageDetailModle modle;
    MessageDetailView view;

    public MessageDetailPresenter(MessageDetailView view) {
        this.view = view;
        modle = new MessageDetailModleImpl();
    }

    public void loadData(String messageId, String umState) {
        modle.loadData(messageId, umState, new BaseJsonCallback<ReturnBaseBean>() {
            @Override
            public void onSuccess(Response<ReturnBaseBean> response) {
                ReturnBaseBean bean = response.body();
                // Only code "ESP200" counts as success; a null body or any other code is ignored.
                if (bean != null && "ESP200".equals(bean.getCode())) {
                    // Only a delete reports back to the view; a successful "Y" read mark changes
                    // nothing on screen.
                    if ("D".equals(umState)) {
                        view.delSuccess();
                    }
                }
            }
        });
    }
}
