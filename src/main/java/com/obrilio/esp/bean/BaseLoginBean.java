package com.obrilio.esp.bean;

/**
 * Code and message of a login reply, read before the body is parsed as its own type.
 */
public class BaseLoginBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
