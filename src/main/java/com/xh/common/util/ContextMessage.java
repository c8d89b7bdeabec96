package com.xh.common.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows the top (last resumed) activity and passes messages between pages and presenters.
 */
public class ContextMessage {

    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * Iteration works on a snapshot, so listeners may add or remove listeners while being called.
     */
    private static final List<IMessageListener> listeners = new CopyOnWriteArrayList<>();

    public interface IMessageListener {
        void onMessage(String action, Object obj);
    }

    public static void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    /**
     * 最后 resume 且尚未销毁的 Activity，没有时返回 null
     */
    public static Activity getTopActivity() {
        Activity activity = topActivity.get();
        return activity == null || activity.isDestroyed() ? null : activity;
    }

    public static void addMessageListener(IMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeMessageListener(IMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * 在调用线程上把消息交给每个监听者
     */
    public static void sendMsg(String action, Object obj) {
        for (IMessageListener listener : listeners) {
            listener.onMessage(action, obj);
        }
    }
}
