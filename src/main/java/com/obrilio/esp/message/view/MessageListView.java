/*
 * View callbacks for the list screen; adds delivery of one page of messages to BaseView.
 */
package com.obrilio.esp.message.view;

import com.obrilio.commlib.base.BaseView;
import com.obrilio.esp.bean.MsgBean;

import java.util.List;

public interface MessageListView extends BaseView {
    void loadMsgData(List<MsgBean> list);
}
