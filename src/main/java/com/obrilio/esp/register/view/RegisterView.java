/*
 * Callbacks the register screen implements to hear of a sent code, a checked code, a real-name
 * result and finished registration.
 */
package com.obrilio.esp.register.view;

import com.obrilio.commlib.base.BaseView;

public interface RegisterView extends BaseView {

    public void registerSucccess();
    public void getYzmSucccess();
    public void checkIsRealName(boolean isReal);
    public void checkYzmCodeSuccess();
}
