/*
 * Typed readers for a JSONObject that return the caller's default when a key is missing, holds
 * JSON null or cannot be converted to the asked type. mapToJson serialises a map with Gson and
 * logs the result at debug level.
 */
package com.zalmedor.XINSHOW.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /** 获取某个节点的值，如果没有则使用传过来的值**/
    public static String getValue(JSONObject json, String name, String t) {
        try {
            // isNull is true for both a missing key and JSONObject.NULL, so both return the
            // default.
            if (!json.isNull(name)) {
                return json.getString(name);
            }
        } catch (JSONException e) {
            // 取值失败时返回默认值
        }
        return t;
    }

    public static int getValue(JSONObject json, String name, int t) {
        try {
            if (!json.isNull(name)) {
                // org.json converts numeric strings such as "12" and truncates decimals; text like
                // "abc" throws and returns the default.
                return json.getInt(name);
            }
        } catch (JSONException e) {
            // 取值失败时返回默认值
        }
        return t;
    }

    public static long getValue(JSONObject json, String name, long t) {
        try {
            if (!json.isNull(name)) {
                return json.getLong(name);
            }
        } catch (JSONException e) {
            // 取值失败时返回默认值
        }
        return t;
    }

    public static boolean getValue(JSONObject json, String name, boolean t) {
        try {
            if (!json.isNull(name)) {
                // The strings "true" and "false" are accepted in any case; anything else returns
                // the default.
                return json.getBoolean(name);
            }
        } catch (JSONException e) {
            // 取值失败时返回默认值
        }
        return t;
    }

    /**
     * 映射转json
     */
    public static <T> String mapToJson(Map<String, T> map) {
        // A new Gson is built on every call, and the full JSON is logged under tag "values".
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        Log.d("values", "values:" + jsonStr);
        return jsonStr;
    }
}
