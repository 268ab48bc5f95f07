/*
 * Converts between a URL query string and a map of key-value pairs, printing each pair to standard
 * output along the way.
 */
package com.obrilio.esp.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlParseUtils {


    /**
     * 解析URL路径返回map
     *
     * @param url URL路径
     * @return map键值对
     */
    public static Map paseUrl(String url) {
        Map map = new HashMap(10);
        // 出现的分隔符
        int aIndex = url.indexOf("?");
        // Only the part after the first ? is parsed, and only when something follows it. A string
        // without ? is parsed whole, so "a=1&b=2" works the same as "x?a=1&b=2".
        if (aIndex > -1 && (aIndex + 1) < url.length()) {
            url = url.substring((aIndex + 1));
        }
        if (url.indexOf("=") > -1) {
            String pairs[] = url.split("&");
            for (int i = 0; i < pairs.length; i++) {
                String keyValue[] = pairs[i].split("=");
                // Pairs that do not split into exactly two pieces are dropped, for example "flag",
                // "k=" and "k=a=b". Keys and values are trimmed, and a repeated key keeps its last
                // value.
                if (keyValue.length == 2) {

                    map.put(keyValue[0].trim(), keyValue[1].trim());
                    System.out.println(keyValue[0] + "----" + keyValue[1]);
                }
            }
        }
        System.out.println(url);
        return map;
    }

    /**
     * map参数转化为URL路径
     * @param inputMap
     * @return
     */
    public static String paseMapToUrl(Map<String, String> inputMap) {
        // Joins the entries as key=value with &, in the map's iteration order. Nothing is
        // URL-encoded, and an empty map gives an empty string.
        String param = "";
        for (String key : inputMap.keySet()) {
            if (TextUtils.isEmpty(param)) {
                param = key + "=" + inputMap.get(key);
            } else {
                param = param + "&" + key + "=" + inputMap.get(key);
            }
            System.out.println(key + ":" + inputMap.get(key));
        }
        return param;
    }
}
