/*
 * Declares loading the app info for one tag index through a callback.
 */
package com.obrilio.esp.myapp.modle;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.AppInfoBean;

public interface MyAppModle {

    void loadData(String tagIndex, BaseJsonCallback<AppInfoBean> baseJsonCallback);
}
