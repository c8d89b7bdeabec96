/*
 * Stand-in for the maker's core SDK: the running application's package entry.
 */
package com.xh.xhcore.common.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

public class XHAppUtil {

    public static String getPackageName() {
        return ActivityThread.currentApplication().getPackageName();
    }

    public static String getVersionName() {
        Application app = ActivityThread.currentApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
