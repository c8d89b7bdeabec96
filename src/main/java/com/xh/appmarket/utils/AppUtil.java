/*
 * Checks whether a package is installed on the device and merges that check with a server-side
 * install code to pick the state the store shows. checkAppLocalStatus runs isAppInstalled2 and
 * maps an INSTALL_* code plus that result to a STATUS_* code.
 */
package com.xh.appmarket.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class AppUtil {

    /**
     * Walks the full installed-package list and stops at the first package name equal to uri; a
     * null uri throws on the equals call.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> list = pm.getInstalledPackages(0);
        for (int i = 0, count = list.size(); i < count; i++) {
            if (uri.equals(list.get(i).packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * Asks PackageManager for that one package; any exception, including the not-found case,
     * counts as not installed, and an empty or null name returns false at once.
     */
    public static boolean isAppInstalled2(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(uri, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 默认 0
     */
    public static final int INSTALL_DEFAULT = 0;
    /**
     * 等待安装 1
     */
    public static final int INSTALL_WAIT_INSTALL = 1;
    /**
     * 已安装 2
     */
    public static final int INSTALL_INSTALLED = 2;
    /**
     * 等待卸载 3
     */
    public static final int INSTALL_WAIT_UNINSTALL = 3;
    /**
     * 已卸载 4
     */
    public static final int INSTALL_UNINSTALLED = 4;

    public static final int INSTALL_APPLY = 5; // 已申请，等待同意


    /**
     * 0申请安装
     */
    public static final int STATUS_APPLY = 0;
    /**
     * 1等待同意安装
     */
    public static final int STATUS_WAIT_AGREE = 1;
    /**
     * 2允许安装
     */
    public static final int STATUS_WAIT_INSTALL = 2;
    /**
     * 3已经安装
     */
    public static final int STATUS_INSTALLED = 3;
    /**
     * 4等待卸载
     */
    public static final int STATUS_WAIT_UNINSTALL = 4;

    /**
     * The local check runs first, then the server code picks the branch: code 5 (INSTALL_APPLY)
     * with the package absent gives STATUS_WAIT_AGREE (1), and with it present gives
     * STATUS_INSTALLED (3). A code outside 0 to 5 matches no branch and leaves STATUS_APPLY.
     */
    public static int checkAppLocalStatus(int type, int appStatusNum, String pkgName, Context con) {
        int appStatus = STATUS_APPLY;
        //检查本地是否有安装
        boolean localInstalled = isAppInstalled2(con, pkgName);
        if (appStatusNum == INSTALL_DEFAULT) {
            // 未申请，直接检查本地
            if (localInstalled) {
                appStatus = STATUS_INSTALLED;
            } else {
                appStatus = STATUS_APPLY;
            }
        } else if (appStatusNum == INSTALL_WAIT_INSTALL) {
            // 等待安装的，那就是检查本地
            if (localInstalled) {
                appStatus = STATUS_INSTALLED;
            } else {
                appStatus = STATUS_WAIT_INSTALL;
            }
        } else if (appStatusNum == INSTALL_INSTALLED) {
            // Here the server code alone decides and the local result is not consulted.
            appStatus = STATUS_INSTALLED;
        } else if (appStatusNum == INSTALL_WAIT_UNINSTALL) {
            // A pending uninstall whose package is already gone locally drops back to STATUS_APPLY
            // (0).
            if (localInstalled) {
                appStatus = STATUS_WAIT_UNINSTALL;
            } else {
                appStatus = STATUS_APPLY;
            }
        } else if (appStatusNum == INSTALL_UNINSTALLED) {
            if (localInstalled) {
                appStatus = STATUS_INSTALLED;
            } else {
                appStatus = STATUS_APPLY;
            }
        } else if (appStatusNum == INSTALL_APPLY) {
            if (localInstalled) {
                appStatus = STATUS_INSTALLED;
            } else {
                appStatus = STATUS_WAIT_AGREE;
            }
        }

        return appStatus;
    }
}
