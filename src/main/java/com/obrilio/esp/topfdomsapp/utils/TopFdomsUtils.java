/*
 * Opens TopFdomsWebActivity with a URL in the INTENT_URL extra, either built from a ParameterBean
 * or given directly. Only the direct form also sets INTENT_TYPE to INTENT_TYPE_TOPPRVS. Exceptions
 * during building or launch are printed and swallowed, so on failure the user stays where they
 * were.
 */
package com.obrilio.esp.topfdomsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.topfdomsapp.bean.ParameterBean;
import com.obrilio.esp.topfdomsapp.webview.TopFdomsWebActivity;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.UrlParseUtils;

import java.util.HashMap;
import java.util.Map;

public class TopFdomsUtils {

    /**
     * Set only by the string overload of openFoodWeb; the ParameterBean overload sends no
     * INTENT_TYPE.
     */
    public static final int INTENT_TYPE_TOPPRVS = 1;//有头部信息
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_TITLE = "intent_title";

    /**
     * 返回到app首页
     */
    public static void goToAppHome(Activity activity) {
        activity.finish();
    }

    /**
     * @param parameterBean
     * @param context       打开模块
     */
    public static void openFoodWeb(ParameterBean parameterBean, Context context) {
        Map<String, String> webMap = new HashMap<>(20);

        try {
            webMap.put("ITEM_ID", parameterBean.getItemId());
            webMap.put("TYPE", parameterBean.getType());
            // The four login values are added only when businessid is non-empty. Username and
            // businessid are encrypted with expiretime + "TOPU" as the key, and a failed
            // encryption puts null into the map.
            if (!StringUtils.isEmpty(parameterBean.getBusinessid())) {
                webMap.put("USERNAME", AesFoodEncrypt.encrypt(parameterBean.getUsername(), parameterBean.getExpiretime() + "TOPU"));
                webMap.put("USERTYPE", parameterBean.getUsertype());
                webMap.put("EXPIRETIME", parameterBean.getExpiretime());
                webMap.put("BUSINESSID", AesFoodEncrypt.encrypt(parameterBean.getBusinessid(), parameterBean.getExpiretime() + "TOPU"));
            }
            String url;
            // Caller params go first and are joined by "&" to the text from paseMapToUrl. A
            // HashMap gives no fixed order for those pairs.
            if (!StringUtils.isEmpty(parameterBean.getParams())) {
                url = ApiUtils.getInstance().getSySysDockLogin() + "?" + parameterBean.getParams() + "&" + UrlParseUtils.paseMapToUrl(webMap);
            } else {
                url = ApiUtils.getInstance().getSySysDockLogin() + "?" + UrlParseUtils.paseMapToUrl(webMap);
            }
            Intent intent = new Intent(context, TopFdomsWebActivity.class);
            intent.putExtra(INTENT_URL, url);
            // Starting from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws on most
            // Android versions; that exception is caught below.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void openFoodWeb(String url, Context context) {
        try {
            Intent intent = new Intent(context, TopFdomsWebActivity.class);
            intent.putExtra(INTENT_URL, url);
            intent.putExtra(INTENT_TYPE, INTENT_TYPE_TOPPRVS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
