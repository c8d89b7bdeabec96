/*
 * Stand-in for the maker's core SDK: the text adaptation switch, kept as a flag.
 */
package com.xh.xhcore.common.adaptation;

public class TextViewAdaptationUtil {

    private static boolean isNewVersion;

    public static void setIsNewVersion(boolean newVersion) {
        isNewVersion = newVersion;
    }
}
