/*
 * One enabled business entry: a busiType code and a display name, read from JSON.
 */
package com.fentador.qcdzhapp.bean;

/**
 * open_busiType 中的一项：已开通的业务类型及名称
 */
public class OpenBusiType {
    private String busiType;
    private String name;

    public String getBusiType() {
        return busiType;
    }

    public String getName() {
        return name;
    }
}
