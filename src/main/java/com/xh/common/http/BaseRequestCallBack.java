/*
 * Logs each HTTP success and failure at debug level, then forwards them to the abstract
 * successCallBack and failedCallBack. onRequestStart is an empty hook that subclasses may
 * override.
 */
package com.xh.common.http;

import android.util.Log;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

public abstract class BaseRequestCallBack<T> extends XHRequestCallBack.HttpCallBack<T> {

    private static final String TAG = BaseRequestCallBack.class.getSimpleName();

    public BaseRequestCallBack() {
        super(false);
    }

    @Override
    public void success(T result) {
        Log.d(TAG, "success: " + result);
        successCallBack(result);
    }

    @Override
    public void failed(int errorNo, String strMsg) {
        Log.d(TAG, "failed:  code = " + errorNo + "msg = " + strMsg);
        failedCallBack(errorNo, strMsg);
    }

    /**
     * HttpBaseReq calls this after the timeout and class id are set but before the proxy's server,
     * URL, body, headers and callback are set.
     */
    public void onRequestStart(XHRequestOkHttpProxy okHttpProxy) {

    }

    public abstract void successCallBack(T result);

    public abstract void failedCallBack(int errorNo, String strMsg);
}
