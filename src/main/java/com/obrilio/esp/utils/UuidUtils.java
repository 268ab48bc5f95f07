package com.obrilio.esp.utils;

import java.util.UUID;

public class UuidUtils {

    public static String getUuId() {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        return uuid;
    }
}
