/*
 * Callbacks a presenter uses to report code sending, certification, saving, user-info loading and
 * finishing to a screen.
 */
package com.obrilio.esp.cret.view;

import com.obrilio.commlib.base.BaseView;
import com.obrilio.esp.bean.UserInfoBean;

public interface CretZjView extends BaseView {

    void sendMsgSuccess();

    void cretSuccess();

    void saveNewAuthSuccess(String token);

    //保存个人基本信息成功
    void saveRealInfoSuccess();

    void getInfoSucccess(UserInfoBean userInfoBean);

    void cretFinish();

    void checkCodeSuccess();
}
