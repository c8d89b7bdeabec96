/*
 * Exits the whole app on either of two broadcast actions and ignores all others.
 */
package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xh.common.util.ExitApp;

/**
 * 平台退出或重新登录（会话重置）时退出应用
 */
public class PlatformExitOrLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the literals means a null action simply matches nothing.
        if ("com.xh.launcher.exit".equals(action) || "com.xuehai.cpvd.session.reset.success".equals(action)) {
            ExitApp.exitApp();
        }
    }
}
