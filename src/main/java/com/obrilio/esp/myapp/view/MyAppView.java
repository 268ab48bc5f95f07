/*
 * Callback from the presenter that delivers the loaded groups to the screen.
 */
package com.obrilio.esp.myapp.view;

import com.obrilio.commlib.base.BaseView;
import com.obrilio.esp.bean.AppInfoBean;

import java.util.List;

public interface MyAppView extends BaseView {
    void loadDataSuccess(List<AppInfoBean.Child> data);
}
