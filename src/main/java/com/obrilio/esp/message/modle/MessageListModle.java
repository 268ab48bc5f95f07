/*
 * Contract for fetching one page of the user's message list into a callback.
 */
package com.obrilio.esp.message.modle;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.MsgListBean;

public interface MessageListModle {
    void loadData(int page, BaseJsonCallback<MsgListBean> callback);
}
