/*
 * Sends a state change for one message through the model and reports the outcome to the detail
 * view. The umState value picks how the result is handled. "D" is a deletion, which ends either in
 * delSuccess or in hiding the progress and showing a failure message. Any other state, such as the
 * "Y" sent when a message is opened, gets no feedback to the view.
 */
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
        // Each presenter builds and keeps its own model instance.
        modle = new MessageDetailModleImpl();
    }

    public void loadData(String messageId, String umState) {
        // umState is read inside the anonymous callback, which the language allows because the
        // parameter is never reassigned.
        modle.loadData(messageId, umState, new BaseJsonCallback<ReturnBaseBean>() {
            @Override
            public void onSuccess(Response<ReturnBaseBean> response) {
                ReturnBaseBean bean = response.body();
                // Only code "ESP200" counts as success; a null body or any other code fails a
                // delete and is ignored for a read mark.
                if (bean != null && "ESP200".equals(bean.getCode())) {
                    if ("D".equals(umState)) {
                        view.delSuccess();
                    }
                } else if ("D".equals(umState)) {
                    view.hideProgess();
                    view.showMsg("删除失败");
                }
            }

            @Override
            public void onError(Response<ReturnBaseBean> response) {
                // Only a "D" request reports a network error; a failed read mark stays silent.
                super.onError(response);
                if ("D".equals(umState)) {
                    view.hideProgess();
                    view.showMsg("网络错误，请稍后重试");
                }
            }
        });
    }
}
