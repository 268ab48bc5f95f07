package com.obrilio.esp.bean;

/**
 * Reply of the code check and real-name calls: a success flag, code, message and a text body.
 */
public class CretMsgBean {

    private boolean success;
    private String code;
    private String msg;
    private String body;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getBody() {
        return body;
    }
}
