/*
 * Defines string constants that serve as key names for settings, login options, certificate
 * handling, notifications and version data, as the Chinese comments group them. The class has no
 * methods or state: callers refer to a constant by its Java name, and the literal is the text that
 * gets matched. Literals mix camelCase and snake_case. No two constants here share the same
 * literal, so each names its own entry, and a new constant must keep that true.
 */
package com.fentador.qcdzhapp.bean;

/**
 * Holds only static constants and the implicit public constructor, so an instance carries nothing.
 * Each field is a compile-time constant String, so javac copies the literal into every class that
 * references it. After changing a literal, those classes must be rebuilt.
 */
public class SpKey {
    //登录token
    public static final String TOKEN = "token";
    /**
     * This key is separate from NUMBER_ENCRYPT_PUBLIC_KEY further down, because the two literals
     * differ and never address the same entry.
     */
    public static final String PWD_PUBLIC_KEY = "pwd_public_key";
    //用户信息
    public static final String USER = "user";
    /**
     * String keys compare case-sensitively, so "isLogin" and "islogin" would be two different
     * keys. Copy a literal exactly, or better reference the constant.
     */
    public static final String ISLOGIN = "isLogin";
    public static final String USER_NAME = "userName";
    public static final String SIGN_FAIL_TAG = "sign_fail_tag";
    /**
     * "areaCode" is camelCase, while neighbours such as "sign_fail_tag" use snake_case. The style
     * has to match the literal character for character.
     */
    public static final String AREA_CODE = "areaCode";
    //    登录用户名
    public static final String USER_NUMBER = "userNumber";
    // encryptedPhone 用户手机号 encryptedCerno 用户证件号
    public static final String ENCRYPTED_PHONE = "encryptedPhone";
    public static final String ENCRYPTED_CERNO = "encryptedCerno";
    //用户证件类型
    public static final String USER_CER_TYPE = "cerType";
    public static final String PROJECT_NAME = "project_name";
    public static final String USE_OCR = "show_ocr";
    //    密码重置跳转模式
    public static final String FORGET_PWD_FLAG = "forget_pwd_flag";
    public static final String REGISTER_AUTH = "register_discern";
    public static final String REG_ZW = "register_zw";
    public static final String SIMPLE_AUTH = "wsaicSimpleMiddleAuth";
    public static final String REGIST_APPLY = "registApply";
    /**
     * The literal "one_phone" does not repeat the constant name. Search by the literal when
     * tracing where an entry is written.
     */
    public static final String ONLY_ONE_PHONE = "one_phone";
    public static final String REGISTER_ENABLE = "register_enable";
    //手写签字规则
    public static final String HAND_WRITE = "handWrite";
    public static final String IS_USING_MOBILE_CODE = "isUsingMobileCode";
    public static final String OPEN_BUSITYPE = "open_busiType";
    //支持的登录方式
    public static final String AUTH_LOGIN = "authLogin";
    public static final String QRCODE_LOGIN = "arCode_login";
    public static final String ZONGJU_LOGIN = "zongju_login";
    public static final String PASSWORD_LOGIN = "password_login";
    public static final String NX_LOGIN = "nx_login";
    public static final String RE_LOGIN = "relogin";
    public static final String XINAN_MSG = "xinAn_msg";//新安切换提醒
    /**
     * The literal is the bare word "name", distinct from USER_NAME's "userName" and NO_USERNAME's
     * "noUserName". Any future key spelled "name" would address this same entry.
     */
    public static final String ENT_NAME = "name";//企业名称
    public static final String BANK_VIDEO_DURATION = "bank_video_duration";//银行视频录制时长
    public static final String XINAN_YET = "xinAn_yet";
    public static final String NO_USERNAME = "noUserName";
    public static final String ALIPAY_LOGIN = "zfbLogin";
    public static final String SJ_AGENT_ENTS = "sj_agent_ents";
    /**
     * LOGIN_BY_NAME_OR_TEL, PASSWORD_LOGIN and the other login constants above each have their own
     * literal, so each flag is read and written separately.
     */
    public static final String LOGIN_BY_NAME_OR_TEL = "loginByNameOrTel";
    /*提醒标题*/
    public static final String NOTIFY_TITLE = "notify_title";
    /*认证消息提醒内容*/
    public static final String NOTIFY_CONTENT_AUTH = "notify_content_auth";
    /*主页提醒内容*/
    public static final String NOTIFY_CONTENT_MAIN = "notify_content_main";
    /*认证渠道标记*/
    public static final String HI_FLAG = "hi_flag";
    /**
     * NOTIFY_BG through NOTIFY_MC use camelCase literals, while NOTIFY_TITLE and the other notify_
     * keys above use snake_case. The two styles are different strings and never match each other.
     */
    public static final String NOTIFY_BG = "notifyBg";
    public static final String NOTIFY_GTKSKY = "notifyGtksky";
    public static final String NOTIFY_BM = "notifyBm";
    public static final String NOTIFY_QSZ = "notifyQsz";
    public static final String NOTIFY_ZX = "notifyZx";
    public static final String NOTIFY_SL = "notifySl";
    public static final String NOTIFY_MC = "notifyMc";
    public static final String POLICY_DESC_MSG_SHOW = "policy_desc_msg_show";
    public static final String CERT_DATA_MSG = "cert_data_msg";
    public static final String APP_SYS_POLICY_DESC = "app_sys_policy_desc";
    public static final String CERT_MSG_NO_SHOW = "cert_msg_show";
    public static final String VIDEO_MSG = "video_promise_msg";
    //证书数据获取方式 true:有证书情况采用离线方式，false：有证书也通过网络方式
    public static final String CERT_SEND_OFFLINE = "cert_send_offline";
    //无证书和有证书都采用离线方式
    public static final String CERT_AND_SEND_OFFLINE = "cert_and_send_offline";
    //    离线认证
    public static final String OFFLINE_AUTH = "offlineAuth";
    //认证方式
    public static final String AUTH_WAY = "support_auth_types";
    //手写签字
    public static final String HAND_SIGN_AUTH = "handSignAuth";
    /**
     * The literal "handSignMsgAndAuth" starts like HAND_SIGN_AUTH's "handSignAuth" but is a
     * different key, so the two values are kept apart.
     */
    public static final String HAND_SIGN_MSG_AND_AUTH = "handSignMsgAndAuth";
    /*个人中心可用*/
    public static final String USER_CENTER_CAN_USE_MODEL = "user_center_can_use_model";
    /*帮助视频文件名*/
    public static final String HELP_VIDEO_FILE_NAME = "helpVideoFileName";
    /*帮助视频状态*/
    public static final String HELP_VIDEO_FILE_NAME_STATUS = "helpvideofilename_status";
    /*新版本类型*/
    public static final String NEW_VERSION_TYPE = "no_title_type";
    /*客户端版本号*/
    public static final String APP_VERSION = "app_version";
    /*客户端版本号*/
    public static final String VERSION_CODE = "versionCode";
    /*客户端登录后使用时间*/
    public static final String LOGIN_TIME = "login_time";
    /*有效时长*/
    public static final String VALIDATE_TIME = "validate_time";
    /**
     * 详情信息key
     */
    public static final String KEY = "detailInfoPassKey";
    public static final String COMPLEX_PWS = "complex_pwd";
    /**
     * Like ENT_NAME, this is a short generic literal. A new constant spelled "config" would alias
     * it.
     */
    public static final String CONFIG = "config";
    public static final String NN_PWD = "nnpwd";
    public static final String MAX_IMAGE_SIZE = "max_image_size";
    /**
     * "userId" differs from USER's "user" and USER_NUMBER's "userNumber". These are three separate
     * entries even though all concern the user.
     */
    public static final String USER_ID = "userId";
    public static final String SERVER_URL = "serverUrl";
    /*电子印章证书申请后选择下一步是否提示*/
    public static final String IS_SIGN_TIPS = "isSignTips";
    /*上传身份证照片时是否提示*/
    public static final String IS_UPLOAD_SFZ_SIZE_TIPS_HN = "isUploadSFZSizeTipsHN";
    /**
     * This key is distinct from PWD_PUBLIC_KEY ("pwd_public_key"). A value stored under one is not
     * visible under the other.
     */
    public static final String NUMBER_ENCRYPT_PUBLIC_KEY = "numberEncryptPublicKey";
    public static final String ENABLE_SAIC_REAL_NAME = "enableSaicRealname";
    public static final String PARENTLEGYC = "parentLegYc";
    public static final String SHOW_CERT_DATE = "show_cert_date";//是否显示证书日期
    public static final String REAL_END_DATE_KEEP_DAYS = "realEndDateKeepDays";
    // 是否使用易登参数加密
    public static final String PARAMS_ENCODE_FOR_API = "paramsEncodeForApi";
    public static final String  TOPIIMSCHECK="topiimsCheck";

    public static final String SCAN_LOCAL_QR_CODE = "scanLocalQrCode";
    /**
     * This is one of three app-id keys, with TX_APPID and BJCA_APPID below. Their literals differ,
     * so each id is kept apart.
     */
    public static final String NX_APPID = "nx_appId";
    //腾讯ocr
    public static final String TX_APPID = "appTxId";
    public static final String ESP_APP_TAG="esp_app";
    /**
     * This is paired with PWD_COMP_TIPS on the next line. The two literals differ only by the
     * "_tips" suffix, so each holds its own value.
     */
    public static final String PWD_COMP = "pwd_comp";
    public static final String PWD_COMP_TIPS = "pwd_comp_tips";
    public static final String PHONE_COMP = "phone_comp";
    public static final String HI_AAR_TAG = "hi_aar";
    public static final String BJCA_MSG = "bj_msg";
    public static final String BJCA_APPID = "bjca_appId";
    public static final String GET_ID_PHOTO = "get_id_photo";
    public static final String SMART_AGENT_URL = "smart_agent_url";
    public static  final String FR_COMPANY_PHONE="fr_company_phone";
    /**
     * FORBID_REGISTER_URL and FORBID_REGISTER share the "forbid_register" prefix but are different
     * keys. One does not overwrite the other.
     */
    public static final String FORBID_REGISTER_URL="forbid_register_url";
    public static final String ID_BACK_NOTIFY = "id_back_notify";
    public static final String ID_FRONT_NOTIFY = "id_front_notify";
    public static final String FORBID_REGISTER = "forbid_register";
    // 密码 更改 登录确认密码 相同提示
    public static final String LOGIN_PWD_NOTIFY = "password_notify";
    public static final String SHOW_CLEAR_NOTIFY_BY_APP_LOGIN_FAIL = "showClearNotifyByAppLoginFail";
    public static final String LOGIN_CODE_MODEL = "login_code_model";

    public static final String FORBID_CHANGE_PASSWORD= "forbid_change_password";
    public static final String CERT_TEST= "cert_test";
    public static  final String SIGN_VIDEO_DURATION="sign_video_duration";
    /**
     * "password_type" sits next to "password_login" and "password_notify". All three are distinct
     * keys despite the common prefix.
     */
    public static final String LOGIN_PWD_TYPE = "password_type";

    /**
     * "login_valid_time" is its own entry, separate from LOGIN_TIME ("login_time") and
     * VALIDATE_TIME ("validate_time").
     */
    public static final String LOGIN_VALID_TIME = "login_valid_time";
}
