/*
 * Contract MoreAppActivity implements to receive presenter results: grid entries, grouped entries
 * and user info. That activity leaves getAppAllChildInfos and editCustonOver empty.
 */
package com.obrilio.esp.myapp.view;

import com.obrilio.commlib.base.BaseView;
import com.obrilio.esp.bean.AppAllListBean;
import com.obrilio.esp.bean.AppChildrensBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.UserInfoBean;

import java.util.List;

public interface MoreAppView extends BaseView {
    void getAppListInfos(List<AppListBean.BodyBean> datas);

    void getAppAllInfos(List<AppAllListBean.BodyBean> datas);

    void getUserInfoSucccess(UserInfoBean.BodyBean body);

    void getAppAllChildInfos(List<AppChildrensBean> datas);

    void editCustonOver(boolean isEditCus);

}
