package com.obrilio.esp.myenum;

import java.util.ArrayList;
import java.util.List;

/**
 * Certificate types: the code sent to the server and the name shown to the user.
 */
public enum CertStatus {
    CHINA_RESIDENT_IDENTITY_CARD("10", "中华人民共和国居民身份证"),
    HONG_KONG_MACAO_PASS("55", "港澳居民来往内地通行证"),
    OVERSEAS_CHINESE_PASSPORT("62", "华侨护照");

    private final String status;
    private final String desc;

    CertStatus(String status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The type whose name is desc, or null when none has it.
     */
    public static CertStatus getCertStatusByDesc(String desc) {
        for (CertStatus certStatus : values()) {
            if (certStatus.desc.equals(desc)) {
                return certStatus;
            }
        }
        return null;
    }

    /**
     * Names of the types listed in body, a comma-separated list of codes such as "10,55,62",
     * in the order given. Codes that name no type are left out.
     */
    public static List<String> getCertDescList(String body) {
        List<String> list = new ArrayList<>();
        for (String code : body.split(",")) {
            for (CertStatus certStatus : values()) {
                if (certStatus.status.equals(code.trim())) {
                    list.add(certStatus.desc);
                }
            }
        }
        return list;
    }
}
