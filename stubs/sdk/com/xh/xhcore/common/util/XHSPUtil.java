/*
 * Stand-in for the maker's core SDK: writes to the application's default SharedPreferences.
 */
package com.xh.xhcore.common.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class XHSPUtil {

    /**
     * String/Integer/Long/Boolean/Float 按类型保存，其他保存 toString
     */
    public static void put(String key, Object value) {
        Application app = ActivityThread.currentApplication();
        SharedPreferences.Editor editor = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
