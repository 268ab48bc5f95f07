/*
 * Requests one page of messages by GET. The page number and a fixed page size of 15 go as query
 * parameters, with an empty header set.
 */
package com.obrilio.esp.message.modle;

import com.lzy.okgo.model.HttpHeaders;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.MsgListBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;
import java.util.Map;

public class MessageListModleImpl implements MessageListModle {
    @Override
    public void loadData(int page, BaseJsonCallback<MsgListBean> callback) {
        Map<String,String> map = new HashMap<>(3);
        // The page number is sent as text, so page 2 becomes "2"; the presenter counts pages from
        // 1.
        map.put("page",""+page);
        map.put("size","15");
        HttpHeaders headers = new HttpHeaders();
        OkGoUtils.get(ApiUtils.getInstance().getListUserMessage(),this,map,headers,callback);
    }
}
