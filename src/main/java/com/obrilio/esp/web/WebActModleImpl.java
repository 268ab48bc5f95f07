/*
 * Sends the real-name check as a GET request carrying a single idNumber parameter to the address
 * from ApiUtils, handing the response to the caller's callback.
 */
package com.obrilio.esp.web;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.CretBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;
import java.util.Map;

public class WebActModleImpl implements WebActModle {

    /**
     * 查询是否已经实名
     *
     * @param idNumber 证件号码
     * @param callback callback
     */
    @Override
    public void checkIsRealName(String idNumber, BaseJsonCallback<CretBean> callback) {

        Map<String, String> params = new HashMap<String, String>(10);
        params.put("idNumber", idNumber);

        OkGoUtils.get(ApiUtils.getInstance().getIsRealName(), this,
                params, null, callback);

    }
}
