package com.obrilio.esp.bean;

/**
 * Reply of /rest/sys/config for a boolean key.
 */
public class SmrzConfigBean {

    private String code;
    private boolean body;

    public String getCode() {
        return code;
    }

    public boolean isBody() {
        return body;
    }
}
