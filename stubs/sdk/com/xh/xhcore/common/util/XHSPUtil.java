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
     * 以文本保存（调用方只存路径）
     */
    public static void put(String key, Object value) {
        Application app = ActivityThread.currentApplication();
        SharedPreferences.Editor editor = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
        editor.putString(key, String.valueOf(value));
        editor.apply();
    }
}
