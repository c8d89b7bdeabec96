package com.xh.common.base;

import android.app.Activity;

/**
 * Told of each lifecycle state of a BaseActivity: 1 created, 2 started, 3 resumed, 4 paused,
 * 5 stopped, 6 restarted, 7 finishing, 8 destroyed.
 */
public interface OnActivityLifeListener {
    void onLifeCall(Activity activity, int activityState);
}
