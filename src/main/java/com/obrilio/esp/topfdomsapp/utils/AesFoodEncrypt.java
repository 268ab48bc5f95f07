/*
 * Encrypts a string with AES in CBC mode under a fixed IV and returns Base64 text, or null on any
 * failure.
 */
package com.obrilio.esp.topfdomsapp.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *操作的加密
 */

public class AesFoodEncrypt {
    /**
     * 默认的向量为"0123456789abcdef"
     * 加密方法
     */
    public static String encrypt(String encryptStr, String encryptKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = encryptStr.getBytes("utf-8");
            int plaintextLength = dataBytes.length;

            // NoPadding needs whole blocks, so the data is padded with zero bytes: 20 bytes become
            // 32, while 16 stay 16.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            // The key's UTF-8 form must be 16, 24 or 32 bytes; otherwise init throws and null is
            // returned.
            SecretKeySpec keyspec = new SecretKeySpec(encryptKey.getBytes("utf-8"), "AES");
            IvParameterSpec ivspec = new IvParameterSpec("0123456789abcdef".getBytes("utf-8"));
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = cipher.doFinal(plaintext);
            // Base64.DEFAULT wraps lines at 76 characters and ends the text with a newline.
            return new String(Base64.encode(encrypted, Base64.DEFAULT), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, including a null encryptStr or a null encryptKey.
        return null;
    }
}
