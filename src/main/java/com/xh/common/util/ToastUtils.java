/*
 * Shows short or long toasts with the application context from Utils, so no activity is needed.
 */
package com.xh.common.util;

import android.widget.Toast;

public class ToastUtils {

    public static void showLong(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
