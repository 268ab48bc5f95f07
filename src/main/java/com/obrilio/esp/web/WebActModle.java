package com.obrilio.esp.web;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.CretBean;

public interface WebActModle {
    /**
     * 查询是否已经实名
     *
     * @param idNumber 证件号码
     * @param callback callback
     */
    void checkIsRealName(String idNumber, BaseJsonCallback<CretBean> callback);
}
