/*
 * Defines the screen callbacks the presenter invokes after successful replies, in addition to
 * BaseView's progress and message methods.
 */
package com.obrilio.esp.userinfo.view;

import com.obrilio.commlib.base.BaseView;
import com.obrilio.esp.bean.UserInfoBean;

public interface UserInfoView extends BaseView {
    public void updataSucccess();
    public void getYzmSucccess();

    public void getInfoSucccess(UserInfoBean userBean) throws Exception;
}
