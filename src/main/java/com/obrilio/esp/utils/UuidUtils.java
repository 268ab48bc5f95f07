/*
 * Returns a random UUID as 32 lowercase hex characters, without hyphens.
 */
package com.obrilio.esp.utils;

import java.util.UUID;

public class UuidUtils {

    public static String getUuId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
