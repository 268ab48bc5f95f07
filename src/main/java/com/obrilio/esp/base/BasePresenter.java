/*
 * A shared presenter helper that ends the session when a server response code equals "2".
 */
package com.obrilio.esp.base;

import com.obrilio.commlib.base.BaseView;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.EspApp;

public class BasePresenter {

    /**
     * Any other code does nothing; on "2" the stored user is set to null before the view is told
     * to go to login.
     */
    public void goLogin(BaseView baseView, String code) {
        if (!StringUtils.isEmpty(code)) {
            if ("2".equals(code)) {
                EspApp.getMyApplication().saveUserBean(null);
                baseView.goToLogin();
            }
        }
    }
}
