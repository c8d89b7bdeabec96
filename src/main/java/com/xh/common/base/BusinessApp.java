/*
 * Sets two static globals at start-up and registers lifecycle callbacks that keep AppManager's
 * list and ContextMessage's top activity current. Code that reads mContext or mMainHandler, such
 * as Utils, ToastUtils and OfflineIntercept, works only after onCreate here has run.
 */
package com.xh.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xh.common.util.ContextMessage;

/**
 * Application base: keeps the application context and a main-thread Handler, and tracks the open
 * activities for AppManager and ContextMessage.
 */
public class BusinessApp extends Application {

    /**
     * The application context returned by Utils.getContext(); it is null before onCreate.
     */
    public static Context mContext;
    /**
     * A Handler on the main looper, used to post work to the UI thread from any thread.
     */
    public static Handler mMainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mMainHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getAppManager().addActivity(activity);
                // 页面在 onCreate 中就可能弹窗，新建的页面即为顶部页面
                ContextMessage.setTopActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 最后一个 resume 的页面作为顶部页面
                ContextMessage.setTopActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only destroy removes an activity, so an activity that is finished but not yet
                // destroyed is still in the list.
                AppManager.getAppManager().removeActivity(activity);
            }
        });
    }
}
