package com.obrilio.commlib.bean;

/**
 * The server's plain answer: a result code, its text, and a message for the user.
 */
public class BaseBean {

    private String msgCode;
    private String msgDetail;
    private String msg;

    public String getMsgCode() {
        return msgCode;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public String getMsg() {
        return msg;
    }
}
