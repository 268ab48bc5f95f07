/*
 * Declares the two success callbacks, on top of BaseView, that ForgetPwdActivity implements.
 */
package com.obrilio.esp.forgetpwd.view;

import com.obrilio.commlib.base.BaseView;

public interface FogetPasswordView extends BaseView {


    void resetlUserPwdSucccess();

    void getYzmSucccess();

}
