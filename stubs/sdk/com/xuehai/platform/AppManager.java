/*
 * Stand-in for the device-management service that installs and removes apps on the tablet: it only
 * logs what it is asked to do.
 */
package com.xuehai.platform;

import android.content.Context;
import android.util.Log;

public class AppManager {

    private static final String TAG = "AppManager";

    public static void install(Context context, String packageName, long versionCode, String url, String md5) {
        Log.d(TAG, "install " + packageName + " versionCode=" + versionCode + " url=" + url + " md5=" + md5);
    }

    public static void uninstall(Context context, String packageName) {
        Log.d(TAG, "uninstall " + packageName);
    }
}
