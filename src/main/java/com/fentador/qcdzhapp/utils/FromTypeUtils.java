/*
 * Resolves the two-digit source code that accompanies an authentication flow. A non-empty fromType
 * passed in is returned as is; only when it is empty does authType pick a code, and just the
 * register, modify and sign types map to one. Every other auth type gives an empty string.
 */
package com.fentador.qcdzhapp.utils;

import android.text.TextUtils;

public class FromTypeUtils {
    /**
     * 注册
     */
    private static final String AUTH_TYPE_REGISTER = "register";

    /**
     * 登录.
     */
    private static final String AUTH_TYPE_LOGIN = "login";

    /**
     * 签名
     */
    private static final String AUTH_TYPE_SIGN = "sign";

    /**
     * 授权
     */
    private static final String AUTH_TYPE_AUTH = "auth";
    /**
     * 仅扫描用户人脸
     */
    private static final String AUTH_TYPE_ONLY_SCAN_FACE = "onlyScanFace";

    private static final String AUTH_TYPE_MODIFY = "modify";

    private static final String AUTH_TYPE_CERT = "cert";
    private static final String AUTH_TYPE_OFFLINE = "offLine";
    /**
     * The switch only ever produces "01", "03" and "05"; the other codes can reach the caller only
     * when passed in as fromType.
     */
    private static final String FROMTYPE_FORGETPASSWORD = "02";
    private static final String FROMTYPEENTUSER = "01";
    private static final String FROMTYPE_MODIFYPHONE = "03";
    private static final String FROMTYPEZATQUAN = "07";
    private static final String FROMTYPE_SHUIWU = "06";
    private static final String FROMTYPE_SIGN = "05";
    private static final String FROMTYPE_MENHU = "04";
    private static final String FROMTYPE_OUTBUS = "08";
    /**
     * Worked cases: ("", "sign") gives "05", ("04", "login") gives "04", ("", "login") gives "". A
     * switch on a null String throws NullPointerException, so authType must be non-null whenever
     * fromType is empty.
     */
    public static String getFromType(String fromType,String authType){
        String type = "";
        if (!TextUtils.isEmpty(fromType)) {
            type = fromType;
        }else {
            switch (authType) {
                case AUTH_TYPE_REGISTER:
                    type = FROMTYPEENTUSER;
                    break;
                case AUTH_TYPE_MODIFY:
                    type = FROMTYPE_MODIFYPHONE;
                    break;
                case AUTH_TYPE_SIGN:
                    type = FROMTYPE_SIGN;
                    break;
            }
        }
        return type;
    }
}
