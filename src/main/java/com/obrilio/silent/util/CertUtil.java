/*
 * Gives the silent module its own entry point for commlib's bitmap-to-Base64 conversion; it adds
 * no logic of its own.
 */
package com.obrilio.silent.util;

import android.graphics.Bitmap;

import com.obrilio.commlib.utils.Base64BitmapUtil;

public class CertUtil {

    /**
     * 图片转base64，与 commlib 的 Base64BitmapUtil 是同一个方法
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        return Base64BitmapUtil.bitmapToBase64(bitmap);
    }
}
