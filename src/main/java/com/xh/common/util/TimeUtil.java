package com.xh.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 日期文本，如 2024-03-05
     */
    public static String getYea2DayFromDate2(Date date) {
        // A new formatter is made per call, since one SimpleDateFormat must not be shared across
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
