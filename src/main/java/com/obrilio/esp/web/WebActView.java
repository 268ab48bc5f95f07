/*
 * View contract that receives the boolean outcome of the real-name check.
 */
package com.obrilio.esp.web;

import com.obrilio.commlib.base.BaseView;

public interface WebActView extends BaseView {
    /**
     * 返回实名查询的结果
     *
     * @param isRealName 查询结果
     */
    void checkIsRealName(boolean isRealName);
}
