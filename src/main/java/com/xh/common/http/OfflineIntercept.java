/*
 * Callers save each GET answer under its cache key with saveGetData, and before sending a request
 * they ask isIntercept whether a cached copy can stand in. isIntercept answers from the cache only
 * for a GET with a key, while no network is connected and an entry exists. The raw string then
 * goes to the callback, either posted to the main thread or on the calling thread.
 */
package com.xh.common.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.xh.common.base.BusinessApp;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

/**
 * Offline cache for GET answers: kept under their cache key in the SharedPreferences file
 * "offline_cache", and served from there while the device has no network.
 */
public class OfflineIntercept {

    private static final String CACHE_NAME = "offline_cache";

    /**
     * 把原始结果交给调用方的回调
     */
    @SuppressWarnings("unchecked")
    public static <T> void printSuccessFile(BaseRequestCallBack<T> callback, String result) {
        if (callback != null) {
            // The cast is unchecked and erased, so the raw string reaches success() whatever T the
            // callback declares.
            callback.success((T) result);
        }
    }

    /**
     * 按 cacheKey 保存 GET 请求的结果，没有 key 时不保存
     */
    public static void saveGetData(XHRequestOkHttpProxy proxy, String cacheKey, String result) {
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        // apply() writes to disk in the background; a later save under the same key replaces the
        // entry.
        getCache().edit().putString(cacheKey, result).apply();
    }

    /**
     * 无网络时用缓存回答 GET 请求
     *
     * @return true 时已用缓存回答，不再发送请求
     */
    public static <T> boolean isIntercept(XHRequestOkHttpProxy proxy, String cacheKey, HttpRequest.RequestMethod method,
                                          boolean exchangeToMain, final BaseRequestCallBack<T> callback) {
        // Any of these cases sends the request normally, for example a POST, or a GET while the
        // device is online.
        if (method != HttpRequest.RequestMethod.GET || TextUtils.isEmpty(cacheKey) || isNetworkConnected()) {
            return false;
        }
        final String result = getCache().getString(cacheKey, null);
        if (result == null) {
            return false;
        }
        // With exchangeToMain, the callback runs later on the UI thread, after isIntercept has
        // already returned true.
        if (exchangeToMain) {
            BusinessApp.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    printSuccessFile(callback, result);
                }
            });
        } else {
            printSuccessFile(callback, result);
        }
        return true;
    }

    private static SharedPreferences getCache() {
        return Utils.getContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    private static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
