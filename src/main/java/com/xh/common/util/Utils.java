/*
 * Gives access to the application context that BusinessApp stores at start-up.
 */
package com.xh.common.util;

import android.content.Context;

import com.xh.common.base.BusinessApp;

public class Utils {

    /**
     * 应用的 Application Context
     */
    public static Context getContext() {
        return BusinessApp.mContext;
    }
}
