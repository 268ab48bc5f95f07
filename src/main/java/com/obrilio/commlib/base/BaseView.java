package com.obrilio.commlib.base;

/**
 * What every MVP view offers its presenter: progress, messages, and the end-of-session hooks.
 */
public interface BaseView {

    /**
     * The presenter's work for this view has finished.
     */
    void destory();

    void showProgess();

    void hideProgess();

    void showMsg(String msg);

    /**
     * The session is over; the view sends the user to the login screen.
     */
    void goToLogin();

    void popWindow();
}
