/*
 * Shared constants: two area codes, home tab icons and names, Intent extra keys and a storage
 * path.
 */
package com.obrilio.esp.utils;

import android.os.Environment;

import com.obrilio.esp.R;

public class EspConstants {

    public static final String XJ_AREA = "650000";
    public static final String XZ_AREA = "540000";

    /**
     * Parallel to HOME_TAB_NAMES by index, with seven entries each; adding a tab needs an entry in
     * both at the same position.
     */
    public static final int[] HOME_TAB_IMGS = new int[]{R.drawable.esp_home_tab_working, R.drawable.esp_home_tab_done,
            R.drawable.esp_home_tab_proxy, R.drawable.esp_home_tab_advisory, R.drawable.esp_home_tab_complaint,
            R.drawable.esp_home_tab_auth, R.drawable.esp_home_tab_app};
    public static final String[] HOME_TAB_NAMES = new String[]{"我的在办", "我的已办", "我的代理",
            "我的咨询", "我的投诉", "实名认证", "企业登记服务"};

    //Intent数据传递
    public static final String INTENT_NAME = "intent_name";
    public static final String INTENT_OBJECT = "intent_object";
    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_DATA = "intent_data";

    /**
     * Computed once, when the class is first loaded, from the external storage directory at that
     * time.
     */
    public static final String BASE_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/esp";

}
