/*
 * Contract MoreAppSearchActivity implements so search results reach loadDataSuccess.
 */
package com.obrilio.esp.myapp.view;

import com.obrilio.commlib.base.BaseView;
import com.obrilio.esp.bean.AppChildrensBean;

import java.util.List;

public interface MoreAppSearchView extends BaseView {
    void loadDataSuccess(List<AppChildrensBean> data);
}
