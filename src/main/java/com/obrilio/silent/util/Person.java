/*
 * Holds one person's name, certificate number, certificate type and validity dates. They are set
 * once in the constructor and only read afterwards; the class is Serializable so a Person can be
 * passed along as an Intent extra.
 */
package com.obrilio.silent.util;

import java.io.Serializable;

/**
 * 认证人信息
 */
public class Person implements Serializable {

    private String name;//姓名
    private String cerNo;//证件号码
    /**
     * certType is a plain string; nothing here checks it against the CertStatus codes.
     */
    private String certType;//证件类型
    private String startDate;//证件有效期起
    private String endDate;//证件有效期止

    public Person(String name, String cerNo, String certType, String startDate, String endDate) {
        this.name = name;
        this.cerNo = cerNo;
        this.certType = certType;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getName() {
        return name;
    }

    public String getCerNo() {
        return cerNo;
    }

    public String getCertType() {
        return certType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
