package com.obrilio.esp.bean;

/**
 * Reply of {syhc}/appEnt/spjy/getJumpPath: data is the address to open.
 */
public class SyHcBean {

    private boolean success;
    private int code;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
