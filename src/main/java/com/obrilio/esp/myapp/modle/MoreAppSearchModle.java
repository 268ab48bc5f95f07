/*
 * Declares the keyed app search, delivering its parsed result through the given callback.
 */
package com.obrilio.esp.myapp.modle;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.AppSearchBean;

public interface MoreAppSearchModle {

    void getAppSearchList(String key, BaseJsonCallback<AppSearchBean> baseJsonCallback);

}
