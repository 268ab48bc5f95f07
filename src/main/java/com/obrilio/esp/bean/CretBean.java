package com.obrilio.esp.bean;

/**
 * Code and message of a real-name reply.
 */
public class CretBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
