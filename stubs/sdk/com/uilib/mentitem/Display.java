/*
 * Stand-in for the maker's UI library: dp to px and the screen size from DisplayMetrics.
 */
package com.uilib.mentitem;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class Display {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
