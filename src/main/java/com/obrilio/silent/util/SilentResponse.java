/*
 * Fields the JSON reply of a face-comparison call fills: a code, a message and a success flag,
 * read through getters only.
 */
package com.obrilio.silent.util;

/**
 * 人脸比对接口的返回
 */
public class SilentResponse {

    private String code;
    private String msg;
    private boolean success;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }
}
