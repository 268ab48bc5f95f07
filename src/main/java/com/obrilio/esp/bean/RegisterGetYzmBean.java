/*
 * Extends the shared BaseBean with a checkCode string that is read back through a null-safe
 * getter.
 */
package com.obrilio.esp.bean;

import com.obrilio.commlib.bean.BaseBean;

import java.io.Serializable;

public class RegisterGetYzmBean extends BaseBean implements Serializable {

    private String checkCode;

    /**
     * Returns "" when unset, so callers never receive null.
     */
    public String getCheckCode() {
        return checkCode == null ? "" : checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
}
