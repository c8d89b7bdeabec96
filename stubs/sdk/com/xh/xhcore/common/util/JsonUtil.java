/*
 * Stand-in for the maker's core SDK: JSON helpers on Gson.
 */
package com.xh.xhcore.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    /**
     * 把 JSON 数组解析成列表（Gson 给 ArrayList，可修改），空字符串给空列表
     */
    public static <T> List<T> parseToList(String json, Type type) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, type);
    }
}
