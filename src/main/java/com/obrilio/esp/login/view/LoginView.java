/*
 * Callbacks the login presenter uses to report results to the screen and to ask whether code login
 * is active.
 */
package com.obrilio.esp.login.view;

import com.obrilio.commlib.base.BaseView;
import com.obrilio.esp.bean.UserMore;

import java.util.List;

public interface LoginView extends BaseView {


    void loginSuccess(String name, String pwd);

    void getYzmSucccess();

    void moreloginSuccess(List<UserMore> list);

    boolean isYzm();
}
