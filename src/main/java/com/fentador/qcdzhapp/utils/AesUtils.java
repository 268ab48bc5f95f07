/*
 * Encrypts text with AES in ECB mode with PKCS5 padding, using the key's UTF-8 bytes, and returns
 * unwrapped Base64. Crypto failures are rethrown as IllegalStateException.
 */
package com.fentador.qcdzhapp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节，需16/24/32字节），结果 Base64
 */
public class AesUtils {

    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // A key whose UTF-8 length is not 16, 24 or 32 bytes is rejected here and surfaces as
            // IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] result = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on a single line.
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
