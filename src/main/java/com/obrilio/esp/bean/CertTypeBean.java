package com.obrilio.esp.bean;

/**
 * Reply of /rest/sys/config for a string key.
 */
public class CertTypeBean {

    private String code;
    private String body;

    public String getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
