/*
 * Sends a message id and its new state as form fields in a POST to the address ApiUtils supplies.
 * The caller's callback is handed straight to OkGoUtils, so the reply goes to whoever called
 * loadData.
 */
package com.obrilio.esp.message.modle;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.ReturnBaseBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;
import java.util.Map;

public class MessageDetailModleImpl implements MessageDetailModle {
    @Override
    public void loadData(String messageId, String umState, BaseJsonCallback<ReturnBaseBean> callback) {
        // The initial capacity of 5 only sizes the map; it holds two entries.
        Map<String, String> map = new HashMap<>(5);
        map.put("umState", umState);
        map.put("messageId", messageId);
        OkGoUtils.post(ApiUtils.getInstance().getSaveUserMessage(),this,map,callback);
    }
}
