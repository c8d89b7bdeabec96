/*
 * Parses JSON into a class with one shared Gson instance, turning parse errors into a null result.
 */
package com.xh.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 解析 json，解析失败时返回 null
     */
    public static <T> T fromJson(Class<T> clazz, String json) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
