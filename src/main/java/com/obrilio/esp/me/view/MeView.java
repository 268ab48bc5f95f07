/*
 * Extends BaseView with user-info success and logout-completion callbacks for MePresenter.
 */
package com.obrilio.esp.me.view;

import com.obrilio.commlib.base.BaseView;
import com.obrilio.esp.bean.UserInfoBean;

public interface MeView extends BaseView {

    void getInfoSucccess(UserInfoBean bean);

    void exitLoginSucccess();
}
