package com.obrilio.esp.bean;

/**
 * Reply that carries only a result code.
 */
public class ReturnBaseBean {

    private String code;

    public String getCode() {
        return code;
    }
}
