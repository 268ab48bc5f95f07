/*
 * Picks a two-digit origin code for an authentication flow. A caller-supplied code wins when it is
 * non-empty; otherwise the auth type string is mapped to one of the private constants, with "08"
 * as the default.
 */
package com.obrilio.silent.util;

import android.text.TextUtils;

public class FromTypeUtils {

    private static final String FROMTYPEENTUSER="01";
    private static final String FROMTYPE_FORGETPASSWORD="02";
    private static final String FROMTYPE_MODIFYPHONE="03";
    private static final String FROMTYPE_MENHU="04";
    private static final String FROMTYPE_SIGN="05";
    private static final String FROMTYPE_SHUIWU="06";
    private static final String FROMTYPEZATQUAN="07";
    private static final String FROMTYPE_OUTBUS="08";
    private static final String AUTH_TYPE_REGISTER = "register";
    private static final String AUTH_TYPE_LOGIN = "login";
    private static final String AUTH_TYPE_AUTH = "auth";
    private static final String AUTH_TYPE_CERT = "cert";
    private static final String AUTH_TYPE_SIGN = "sign";
    private static final String AUTH_TYPE_ONLY_SCAN_FACE = "onlyScanFace";
    private static final String AUTH_TYPE_OFFLINE = "offLine";
    private static final String AUTH_TYPE_MODIFY = "modify";


    public static String getFromType(String auth_from_type,String authType){

        // A non-empty caller value is returned unchanged, without checking it against the known
        // codes.
        if(!TextUtils.isEmpty(auth_from_type)){
            return auth_from_type;
        }

        // A switch on a null String throws NullPointerException, so authType must be non-null
        // whenever auth_from_type is empty. Types with no case, such as "login" and "auth", fall
        // through to "08".
        switch (authType) {
            case AUTH_TYPE_REGISTER:
                //注册
                return FROMTYPEENTUSER;
            case AUTH_TYPE_CERT:
                //刷脸签名
                return FROMTYPE_OUTBUS;
            case AUTH_TYPE_SIGN:
                //盖章
                return FROMTYPE_SIGN;
            case AUTH_TYPE_ONLY_SCAN_FACE:
                //只提取身份信息，不做逻辑处理
                return FROMTYPE_OUTBUS;
            case AUTH_TYPE_OFFLINE:
                //默认登录认证
                return FROMTYPE_OUTBUS;
            case AUTH_TYPE_MODIFY:
                //默认修改手机号
                return FROMTYPE_MODIFYPHONE;


        }
        return FROMTYPE_OUTBUS;
    }


}
