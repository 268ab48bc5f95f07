/*
 * Response to exchanging a third-party token: a success flag, UserBean data and a message.
 */
package com.fentador.qcdzhapp.kotlin.bean;

import com.fentador.qcdzhapp.bean.UserBean;

/**
 * 第三方token换取用户信息的返回：{success, data, msg}
 */
public class ThirdUserBean {
    private boolean success;
    private UserBean data;
    private String msg;

    public boolean getSuccess() {
        return success;
    }

    public UserBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
