package com.xh.common.util;

import android.os.SystemClock;

/**
 * Tells a click that comes too soon after the last one let through.
 */
public class QuickClickCheckHelper {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static final QuickClickCheckHelper instance = new QuickClickCheckHelper();
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public static QuickClickCheckHelper getInstance() {
        return instance;
    }

    /**
     * @return true 时距上次放行的点击不足 500 ms，应忽略本次点击
     */
    public boolean interceptQuickClickEvent() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
