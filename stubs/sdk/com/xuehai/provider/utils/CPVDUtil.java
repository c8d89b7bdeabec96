/*
 * Stand-in for the platform's sign-in: its log switch, kept as a flag.
 */
package com.xuehai.provider.utils;

public class CPVDUtil {

    private static boolean needLog;

    public static void setNeedLog(boolean need) {
        needLog = need;
    }
}
