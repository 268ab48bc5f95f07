/*
 * Contract for sending one message's new state to the server and passing the reply to a callback.
 */
package com.obrilio.esp.message.modle;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.ReturnBaseBean;

public interface MessageDetailModle {
    void loadData(String messageId, String umState, BaseJsonCallback<ReturnBaseBean> callback);
}
