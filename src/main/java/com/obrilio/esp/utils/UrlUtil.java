/*
 * Resolves a base service URL from an area code through three parallel two-level tables: the outer
 * map picks a per-area inner map by exact code string, and the inner map picks a URL by role key.
 * Each getter pair serves one table, and each no-argument form delegates with AREA_CODE_XZ. All
 * tables are filled once during class initialization by anonymous HashMap subclasses, and no
 * method writes to them afterwards.
 */
package com.obrilio.esp.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * app 各种URL配置
 */
public class UrlUtil {

    /**
     * Role keys of each inner map; the getters read only APP_SERVER, and in every inner map both
     * keys hold the same URL, so switching the key read would not change any result.
     */
    private static final String APP_SERVER = "app_server";
    private static final String TEST_APP_SERVER = "test_app_server";
    /**
     * Codes are matched as exact strings, so length and leading zeros matter; only AREA_CODE_XJ,
     * AREA_CODE_OBRILIO and AREA_CODE_XZ are registered in the outer maps, so passing any other
     * code here to a getter throws.
     */
    private static final String AREA_CODE_GZ = "520000";//贵州省
    private static final String AREA_CODE_HK = "460001";
    private static final String AREA_CODE_HEF = "340100";//合肥
    private static final String AREA_CODE_XZ = "540000";//西藏自治区
    private static final String AREA_CODE_HA = "410000";//河南省
    private static final String AREA_CODE_GX = "450000";//广西壮族自治区
    private static final String AREA_CODE_NN = "450100";//南宁
    private static final String AREA_CODE_SX = "140000";//山西
    private static final String AREA_CODE_AH = "340000";//安徽
    private static final String AREA_CODE_HB = "420000";//湖北
    private static final String AREA_CODE_HLJ = "230000";//黑龙江
    private static final String AREA_CODE_OBRILIO = "001";
    private static final String AREA_CODE_QH = "630000";//青海
    private static final String AREA_CODE_NX = "640000";//宁夏
    private static final String AREA_CODE_MDJ = "231000";//牡丹江
    private static final String AREA_CODE_HI = "460000";//海南
    //新疆
    private static final String AREA_CODE_XJ = "650000";


    private static final Map<String, String> TOP_URL = new HashMap<String, String>() {
        {
            put(APP_SERVER, "http://192.168.3.135:8066/entservice");
            put(TEST_APP_SERVER, "http://192.168.3.135:8066/entservice");
        }
    };

    private static final Map<String, String> XJ_URL = new HashMap<String, String>() {
        {
            put(APP_SERVER, "http://192.168.3.135:8066/entservice");
            put(TEST_APP_SERVER, "http://192.168.3.135:8066/entservice");
        }
    };

    private static final Map<String, String> XZ_URL = new HashMap<String, String>() {
        {
            put(APP_SERVER, "http://203.0.113.10:8098/entservice");
            put(TEST_APP_SERVER, "http://203.0.113.10:8098/entservice");
        }
    };


    //key为区划代码,值为不同的URL
    private static final Map<String, Map<String, String>> SERVER_URL_MAP = new HashMap<String, Map<String, String>>() {
        {
            // All three outer maps register the same three codes, so an area resolves in every
            // family or in none; a new area needs an entry in each outer map to keep that true.
            put(AREA_CODE_XJ, XJ_URL);
            put(AREA_CODE_OBRILIO, TOP_URL);
            put(AREA_CODE_XZ, XZ_URL);
        }
    };


    private static final Map<String, String> TOP_SY_URL = new HashMap<String, String>() {
        {
            put(APP_SERVER, "http://192.168.3.114:11035/TopFDOAS");
            put(TEST_APP_SERVER, "http://192.168.3.114:11035/TopFDOAS");
        }
    };

    private static final Map<String, String> XJ_SY_URL = new HashMap<String, String>() {
        {
            put(APP_SERVER, "http://192.168.3.114:11035/TopFDOAS");
            put(TEST_APP_SERVER, "http://192.168.3.114:11035/TopFDOAS");

        }
    };

    private static final Map<String, String> XZ_SY_URL = new HashMap<String, String>() {
        {
            put(APP_SERVER, "http://203.0.113.10:8001/TopFDOAS");
            put(TEST_APP_SERVER, "http://203.0.113.10:8001/TopFDOAS");
        }
    };

    //key为区划代码,值为不同的URL
    private static final Map<String, Map<String, String>> SERVER_SY_URL_MAP = new HashMap<String, Map<String, String>>() {
        {
            put(AREA_CODE_XJ, XJ_SY_URL);
            put(AREA_CODE_OBRILIO, TOP_SY_URL);
            put(AREA_CODE_XZ, XZ_SY_URL);
        }
    };


    /**
     * The SYHC inner maps repeat the SY values exactly, so getSyHcAppServer returns the same URL
     * as getSyAppServer for each registered code.
     */
    private static final Map<String, String> TOP_SYHC_URL = new HashMap<String, String>() {
        {
            put(APP_SERVER, "http://192.168.3.114:11035/TopFDOAS");
            put(TEST_APP_SERVER, "http://192.168.3.114:11035/TopFDOAS");
        }
    };

    private static final Map<String, String> XJ_SYHC_URL = new HashMap<String, String>() {
        {
            put(APP_SERVER, "http://192.168.3.114:11035/TopFDOAS");
            put(TEST_APP_SERVER, "http://192.168.3.114:11035/TopFDOAS");
        }
    };

    private static final Map<String, String> XZ_SYHC_URL = new HashMap<String, String>() {
        {
            put(APP_SERVER, "http://203.0.113.10:8001/TopFDOAS");
            put(TEST_APP_SERVER, "http://203.0.113.10:8001/TopFDOAS");
        }
    };

    //key为区划代码,值为不同的URL
    private static final Map<String, Map<String, String>> SERVER_SYHC_URL_MAP = new HashMap<String, Map<String, String>>() {
        {
            put(AREA_CODE_XJ, XJ_SYHC_URL);
            put(AREA_CODE_OBRILIO, TOP_SYHC_URL);
            put(AREA_CODE_XZ, XZ_SYHC_URL);
        }
    };

    /**
     * Defaults to AREA_CODE_XZ, which is registered, so this form returns the XZ_URL entry and
     * does not throw.
     */
    public static String getAppServer() throws Exception {
        return getAppServer(AREA_CODE_XZ);
    }

    /**
     * A null from the outer map means the code is not registered and raises a checked Exception
     * whose message appends the code; e.g. 650000 finds XJ_URL and returns its APP_SERVER value,
     * while 520000 finds nothing and throws. A null areaCode is a legal HashMap key and ends in
     * the same exception.
     */
    public static String getAppServer(String areaCode) throws Exception {
        Map<String, String> urlMap = SERVER_URL_MAP.get(areaCode);
        if (urlMap == null) {
            throw new Exception("未知区划" + areaCode);
        }
        return urlMap.get(APP_SERVER);
    }


    public static String getSyAppServer() throws Exception {
        return getSyAppServer(AREA_CODE_XZ);
    }

    /**
     * Same lookup and failure rule as getAppServer(String), read from SERVER_SY_URL_MAP.
     */
    public static String getSyAppServer(String areaCode) throws Exception {
        Map<String, String> urlMap = SERVER_SY_URL_MAP.get(areaCode);
        if (urlMap == null) {
            throw new Exception("未知区划" + areaCode);
        }
        return urlMap.get(APP_SERVER);
    }


    public static String getSyHcAppServer() throws Exception {
        return getSyHcAppServer(AREA_CODE_XZ);
    }

    /**
     * Same lookup again, read from SERVER_SYHC_URL_MAP.
     */
    public static String getSyHcAppServer(String areaCode) throws Exception {
        Map<String, String> urlMap = SERVER_SYHC_URL_MAP.get(areaCode);
        if (urlMap == null) {
            throw new Exception("未知区划" + areaCode);
        }
        return urlMap.get(APP_SERVER);
    }
}
